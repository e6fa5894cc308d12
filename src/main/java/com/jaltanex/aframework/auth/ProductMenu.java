/*
 * Holds a menu entry's display name and tag, with setters that return this for chaining. toString
 * produces an indented multi-line dump of both fields.
 */
package com.jaltanex.aframework.auth;

class ProductMenu {
    private String name;
    private String tag;

    ProductMenu(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public ProductMenu setName(String name) {
        this.name = name;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public ProductMenu setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return "\n" +
                "    ProductMenu{\n" +
                "        name=\"" + name + "\"" + "\n" +
                "        tag=\"" + tag + "\"" + "\n" +
                "    }ProductMenu\n";
    }
}
