/*
 * Holds one saved calculation as plain fields for the favorites list. FavoriteAdapter displays its
 * name, metal, length, quantity, weight, price, date and image.
 */
package com.bratenex.metalcalculator;

/*
class to handle favorite item list,
used by the RecyclerView adapter.
 */
class FavoriteItem {
    int id;
    String category;
    String imageName;
    String name;
    Double quantity;
    String metal;
    String length;
    Double price;
    Double weight;
    String date;
    String description;
    String size;
    int count;

    /**
     * The arguments run in a different order from the fields, with metal before length and count
     * last. Quantity, weight and price are boxed into Double.
     */
    FavoriteItem(int id, String category, String imageName, String name, String metal, String length, String size, String description, double quantity, double weight, double price, String date,int count) {
        this.id = id;
        this.category = category;
        this.imageName = imageName;
        this.name = name;
        this.metal=metal;
        this.count=count;
        this.length = length;
        this.size = size;
        this.description=description;
        this.quantity = quantity;
        this.weight = weight;
        this.price = price;
        this.date = date;
    }
}
