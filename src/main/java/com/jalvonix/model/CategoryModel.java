/*
 * Holds one category as string identifiers, a name and a favourite marker kept as text, plus an
 * optional list of child categories of the same type, so a parent and its children form a tree.
 * Fields are package-private, so classes in this package can read and write them without the
 * accessors. The constructors differ only in whether they set the numeric id and the child list.
 */
package com.jalvonix.model;

import java.util.ArrayList;

public class CategoryModel 
{
	/**
	 * Starts at 0 and stays 0 when the constructor without an id is used.
	 */
	int id						= 0;

	String categoryId			= "";
	String categoryParentId		= "";
	String categoryName			= "";
	/**
	 * Kept as text, so a caller compares against string values rather than a boolean.
	 */
	String categoryFav			= "";

	int categoryCreatorId 		= 0;

	/**
	 * Null unless the seven-argument constructor or the setter supplies a list, so callers must
	 * check before iterating.
	 */
	ArrayList<CategoryModel> subCategoryList = null;
	
	public CategoryModel() {
		super();
	}

	public CategoryModel(int id, String categoryId, String categoryParentId,
			String categoryName, String categoryFav, int categoryCreatorId) {
		super();
		this.id = id;
		this.categoryId = categoryId;
		this.categoryParentId = categoryParentId;
		this.categoryName = categoryName;
		this.categoryFav = categoryFav;
		this.categoryCreatorId = categoryCreatorId;
	}

	/**
	 * Stores the passed list itself, so later changes to that list show up in this category.
	 */
	public CategoryModel(int id, String categoryId, String categoryParentId,
			String categoryName, String categoryFav, int categoryCreatorId,
			ArrayList<CategoryModel> subCategoryList) {
		super();
		this.id = id;
		this.categoryId = categoryId;
		this.categoryParentId = categoryParentId;
		this.categoryName = categoryName;
		this.categoryFav = categoryFav;
		this.categoryCreatorId = categoryCreatorId;
		this.subCategoryList = subCategoryList;
	}

	/**
	 * Leaves id at 0 and the child list at null.
	 */
	public CategoryModel(String categoryId, String categoryParentId,
			String categoryName, String categoryFav, int categoryCreatorId) {
		super();
		this.categoryId = categoryId;
		this.categoryParentId = categoryParentId;
		this.categoryName = categoryName;
		this.categoryFav = categoryFav;
		this.categoryCreatorId = categoryCreatorId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryParentId() {
		return categoryParentId;
	}

	public void setCategoryParentId(String categoryParentId) {
		this.categoryParentId = categoryParentId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryFav() {
		return categoryFav;
	}

	public void setCategoryFav(String categoryFav) {
		this.categoryFav = categoryFav;
	}

	public int getCategoryCreatorId() {
		return categoryCreatorId;
	}

	public void setCategoryCreatorId(int categoryCreatorId) {
		this.categoryCreatorId = categoryCreatorId;
	}

	/**
	 * Returns the stored list, possibly null, and not a copy.
	 */
	public ArrayList<CategoryModel> getSubCategoryList() {
		return subCategoryList;
	}

	public void setSubCategoryList(ArrayList<CategoryModel> subCategoryList) {
		this.subCategoryList = subCategoryList;
	}

}
