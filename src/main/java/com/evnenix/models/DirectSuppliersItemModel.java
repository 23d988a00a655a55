/*
 * Carries one supplier table row: text fields for comment, country, form, name, standard,
 * supplier, type and category, plus integer materialId and supplierId. Plain getters and setters
 * wrap the public fields. The row travels through Parcel, where writeToParcel and the Parcel
 * constructor must agree field by field on both order and type.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectSuppliersItemModel implements Parcelable {
    public String comment;
    public String country;
    public String form;
    public int materialId;
    public String name;
    public String standard;
    public String supplier;
    public int supplierId;
    public String type;
    public String categoryName;

    public String getComment() {
        return comment;
    }

    public String getCountry() {
        return country;
    }

    public String getForm() {
        return form;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public String getStandard() {
        return standard;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getType() {
        return type;
    }



    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Defaults are empty strings and zero ids, so a row that is never filled holds no null
     * strings.
     */
    public DirectSuppliersItemModel(){
        comment = "";
        country = "";
        form = "";
        materialId = 0;
        name = "";
        standard = "";
        supplier = "";
        supplierId = 0;
        type = "";
        this.categoryName = "";
    }

    /**
     * Lets Parcel.readTypedList, as used by DirectSuppliersTableModel, rebuild rows through the
     * Parcel constructor.
     */
    public static final Creator<DirectSuppliersItemModel> CREATOR = new Creator<DirectSuppliersItemModel>() {
        @Override
        public DirectSuppliersItemModel createFromParcel(Parcel in) {
            return new DirectSuppliersItemModel(in);
        }

        @Override
        public DirectSuppliersItemModel[] newArray(int size) {
            return new DirectSuppliersItemModel[size];
        }
    };

    /**
     * Reads in exactly the sequence writeToParcel writes: comment, country, form, materialId,
     * name, standard, supplier, supplierId, type, categoryName. Reading an int where a string was
     * written would misalign every later field.
     */
    public DirectSuppliersItemModel(Parcel in) {
        comment = in.readString();
        country = in.readString();
        form = in.readString();
        materialId = in.readInt();
        name = in.readString();
        standard = in.readString();
        supplier = in.readString();
        supplierId = in.readInt();
        type = in.readString();
        this.categoryName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comment);
        parcel.writeString(country);
        parcel.writeString(form);
        parcel.writeInt(materialId);
        parcel.writeString(name);
        parcel.writeString(standard);
        parcel.writeString(supplier);
        parcel.writeInt(supplierId);
        parcel.writeString(type);
        parcel.writeString(categoryName);

    }
}
