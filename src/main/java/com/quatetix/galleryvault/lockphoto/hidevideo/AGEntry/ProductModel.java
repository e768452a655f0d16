/*
 * Holds a start time, an end time and an ID, and two models count as equal when their IDs match.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

public class ProductModel {
    public long startTime;//起始时间
    public long endTime;//结束时间
    public String ID;//ID
    @Override
    public boolean equals(Object obj) {
        boolean result=false;
        try{
            // Caught NullPointerException yields false when this ID or obj is null.
            result=(this.ID.equals(((ProductModel)obj).ID));
        }catch (NullPointerException e){
        }
        return result;
    }
}
