/*
 * Plain bean for the settings of one list layout: field pairs, column descriptions, sort field and
 * direction, index and checkbox display switches, grid info and row count. Every value is stored
 * and returned as given, with no checks or conversion, and the list getters hand back the stored
 * lists themselves, so callers that change them change this object.
 */
package com.galvovex.e5.web.listpage.custom;

import java.util.ArrayList;

/**
 * 列表信息Bean
 */
public class ListPageInfo {
   /**
    * Both lists stay null until their setters are called.
    */
   private ArrayList<ListPageFieldPair> Fields;
   private ArrayList<ListPageColumnInfo> Columns;
   private String sortField;
   private String sortWay;
   private String showIndex;
   private String showChebox;
   private String gridInfo;
   /**
    * The row count is kept as text and never parsed here.
    */
   private String rows;
public String getRows() {
	return rows;
}
public void setRows(String rows) {
	this.rows = rows;
}
public String getGridInfo() {
	return gridInfo;
}
public void setGridInfo(String gridInfo) {
	this.gridInfo = gridInfo;
}
public ArrayList<ListPageFieldPair> getFields()
{
    return this.Fields;
}
public void setFields(ArrayList<ListPageFieldPair> fields)
{
    this.Fields = fields;
}
public ArrayList<ListPageColumnInfo> getColumns()
{
    return this.Columns;
}
public void setColumns(ArrayList<ListPageColumnInfo> columns)
{
    this.Columns = columns;
}
public String getSortField() {
	return sortField;
}
public void setSortField(String sortfield) {
	this.sortField = sortfield;
}
public String getSortWay() {
	return sortWay;
}
public void setSortWay(String sortWay) {
	this.sortWay = sortWay;
}
public String getShowIndex() {
	return showIndex;
}
public void setShowIndex(String showIndex) {
	this.showIndex = showIndex;
}
public String getShowChebox() {
	return showChebox;
}
public void setShowChebox(String showChebox) {
	this.showChebox = showChebox;
}
}
