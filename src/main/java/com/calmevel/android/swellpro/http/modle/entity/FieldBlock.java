/*
 * Holds one field block as the server describes it: a numeric id, a name, an address from country
 * down to street, and a phone number. There are no setters and no constructor, so the values
 * arrive only through JSON parsing, and a key missing from the reply leaves its field null (id at
 * 0).
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * One field block on the server with its address.
 */
public class FieldBlock {
    private long id;
    private String name;
    private String country;
    private String province;
    private String city;
    private String distric;
    private String street;
    private String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistric() {
        return distric;
    }

    public String getStreet() {
        return street;
    }

    public String getPhone() {
        return phone;
    }
}
