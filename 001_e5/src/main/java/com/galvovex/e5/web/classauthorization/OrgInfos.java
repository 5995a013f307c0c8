/*
 * Defines a class with no fields or methods.
 */
package com.galvovex.e5.web.classauthorization;

public class OrgInfos
{
}
