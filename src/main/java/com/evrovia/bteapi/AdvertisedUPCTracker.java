package com.evrovia.bteapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class AdvertisedUPCTracker {

    Map<Byte, AdvertisedUPCPair> upcPairs = new HashMap<>();

    public boolean addUPC(Byte seqNbr, byte code, byte age, String upc) {

        AdvertisedUPCPair upcPair;

        if ((code != 1 && code != 2) || upc.isEmpty() || age>5)
            return false;

        if (upcPairs.containsKey(seqNbr)) {

            upcPair = upcPairs.get(seqNbr);

            if (upcPair != null) {
                if (upcPair.addUPC(code, age, upc)) {
                    Log.d("BTEAPI", "UPD: "+formatByte(seqNbr)+"."+formatByte(code)+" "+upcPair.toString());
                    return true;
                }
            }

        } else {

            upcPair = new AdvertisedUPCPair(seqNbr);
            upcPairs.put(seqNbr, upcPair);

            if (upcPair.addUPC(code, age, upc)) {
                Log.d("BTEAPI", "ADD: "+formatByte(seqNbr)+"."+formatByte(code)+" "+upcPair.toString());
                return true;
            }
        }

        // if we get here, the pair's add function decided not to add the UPC, so we bail

        return false;
    }

    public void cleanUp() {

        // this complicated thing is because we don't want to iterator through the Map and remove elements at the same time

        boolean removeMe = false;
        do {
            AdvertisedUPCPair p;
            removeMe = false;
            for (Byte k : upcPairs.keySet()) {
                p = upcPairs.get(k);
                if (p.expired()) {
                    upcPairs.remove(k);
                    removeMe = true;
                    break;
                }
            }
        } while (removeMe);

    }

    String formatByte(byte b) {
        return Integer.toString((int)b & 0xff);
    }
}
