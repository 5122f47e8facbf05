/*
 * Holds one medication's name, item text and link, sorting by name.
 */
package org.evnotia.prospect.models;

public class MedicationList implements Comparable<MedicationList> {
    // medication name
    String medicationName;
    // medication item
    String medicationItem;

    // url
    String url;

    public String getUrl(){
        return this.url;
    }
    public void setUrl(String url){
        this.url = url;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getMedicationItem() {
        return medicationItem;
    }

    public void setMedicationItem(String medicationItem) {
        this.medicationItem = medicationItem;
    }

    @Override
    public int compareTo(MedicationList medicationList) {
        // Case-sensitive String order by name, so both names must be non-null, and "Zinc" sorts
        // before "aspirin" because uppercase letters come first.
        return this.medicationName.compareTo(medicationList.medicationName);
    }
}
