/*
 * Holds one plant record as twenty string fields with accessors. It is both the item the lists
 * show and the element of the saved-plants JSON list. Gson reads and writes the private fields by
 * name, so the field names are the JSON keys: renaming one makes older saved data come back with
 * that field null. Serializable lets a record travel as an Intent extra, which is how the details
 * screen receives it.
 */
package com.lanlevia.snap.seed.fox.Adapter;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One species as the search API returns it. Saved plants are stored as a JSON list of these, so
 * equality is by value: a copy read back from the JSON equals the item it was saved from.
 */
public class DataAdapterModel implements Serializable {

    /**
     * Any field may be null. Equality and hashing treat null like any other value, so two records
     * with nulls in the same places can be equal.
     */
    private String id, title, description, common_name, family, habitat, species, accepted_symbol,
            kingdom, subkingdom, superdivision, division, class1, subclass, order, genus, duration,
            imageUrl, imaggaUNIQUEid, date;

    /**
     * Lists every field in one fixed order so that equals and hashCode compare the same set. A
     * field added to the class but left out here is ignored by both.
     */
    private Object[] values() {
        return new Object[]{id, title, description, common_name, family, habitat, species, accepted_symbol,
                kingdom, subkingdom, superdivision, division, class1, subclass, order, genus, duration,
                imageUrl, imaggaUNIQUEid, date};
    }

    @Override
    public boolean equals(Object o) {
        // Compares field by field, with null matching null. For example, two records that differ
        // only in date are not equal, so list lookups such as contains or remove match a saved
        // record only when every field agrees.
        return o instanceof DataAdapterModel && Arrays.equals(values(), ((DataAdapterModel) o).values());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal records always give equal hash codes and
        // behave correctly as keys of hash sets and maps.
        return Arrays.hashCode(values());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getHabitat() {
        return habitat;
    }

    public void setHabitat(String habitat) {
        this.habitat = habitat;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getAccepted_symbol() {
        return accepted_symbol;
    }

    public void setAccepted_symbol(String accepted_symbol) {
        this.accepted_symbol = accepted_symbol;
    }

    public String getKingdom() {
        return kingdom;
    }

    public void setKingdom(String kingdom) {
        this.kingdom = kingdom;
    }

    public String getSubkingdom() {
        return subkingdom;
    }

    public void setSubkingdom(String subkingdom) {
        this.subkingdom = subkingdom;
    }

    public String getSuperdivision() {
        return superdivision;
    }

    public void setSuperdivision(String superdivision) {
        this.superdivision = superdivision;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getGenus() {
        return genus;
    }

    public void setGenus(String genus) {
        this.genus = genus;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImaggaUNIQUEid(String imaggaUNIQUEid) {
        this.imaggaUNIQUEid = imaggaUNIQUEid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
