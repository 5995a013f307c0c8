package com.galvovex.e5.web.org.controller;

/**
 * The search form's bean; the form holds no values yet.
 */
public class QueryFormBean {
}
