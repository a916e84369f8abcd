/*
 * Holds one category from the cat_list reply as four strings, built by HomeFragment from each row
 * and read through the getters by CategoryAdapter and ViewpagerAdapter.
 */
package com.obtebex.piadocas.Item;

public class CategoryList {

    private String cid, category_name, category_image, category_image_thumb;

    public CategoryList(String cid, String category_name, String category_image, String category_image_thumb) {
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
        this.category_image_thumb = category_image_thumb;
    }

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image_thumb() {
        return category_image_thumb;
    }
}
