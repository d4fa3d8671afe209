/*
 * Declares an interface with no methods, which AllCategoryRepository implements.
 */
package com.dortefen.jiazheng.modules.wholecategory;

public interface CategoryDataSource {
}
