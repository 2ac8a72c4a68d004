package com.evrovia.bteapi;

class AdvertisedUPCPair {

    byte seqNbr;
    AdvertisedUPC upc1, upc2;

    public AdvertisedUPCPair(byte seqNbr) {
        this.seqNbr = seqNbr;
    }

    public boolean addUPC(byte code, byte age, String upc) {

        // returns true only when a new UPC was stored; an existing one just gets its age refreshed

        if (code == 1) {
            if (upc1 == null) {
                upc1 = new AdvertisedUPC(age, upc);
                return true;
            }
            upc1.setAge(age);
        } else {
            if (upc2 == null) {
                upc2 = new AdvertisedUPC(age, upc);
                return true;
            }
            upc2.setAge(age);
        }

        return false;
    }

    public boolean expired() {

        // it is only if the first UPC exists and is expired and if the second UPC (if present) is also expired

        return (upc1 != null && upc1.expired() && (upc2 == null || upc2.expired()));
    }

    public String toString() {

        if (upc1 == null)
            return "{ no UPCs }";

        if (upc2==null)
            return upc1.toString();

        return "{ "+upc1.toString()+" "+upc2.toString()+" }";
    }

}
