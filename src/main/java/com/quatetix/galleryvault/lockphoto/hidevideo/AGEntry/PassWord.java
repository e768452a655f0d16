/*
 * Holds a password string, the vault space index it opens and a version number, and is stored by
 * PassWordDao with the password as the primary key.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

public class PassWord {
    public String password;
    public int spaceIndex;
    public int vesion;
    public PassWord(String password, int spaceIndex, int vesion) {
        this.password = password;
        this.spaceIndex = spaceIndex;
        this.vesion = vesion;
    }
    public PassWord(String password,int spaceIndex){
        this.password = password;
        this.spaceIndex = spaceIndex;
        // Shorter constructor for callers that don't pass a version.
        this.vesion = 1;//默认都是第一个版本

    }
    /**
     * Leaves password null and both ints 0; PassWordDao.hasKey reports no key for such an object.
     */
    public PassWord() {
    }
    public String getPassword() {
        return this.password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public int getSpaceIndex() {
        return this.spaceIndex;
    }
    public void setSpaceIndex(int spaceIndex) {
        this.spaceIndex = spaceIndex;
    }
    public int getVesion() {
        return this.vesion;
    }
    public void setVesion(int vesion) {
        this.vesion = vesion;
    }
    
}
