/*
 * Checked exception carrying one fixed message about a failed service-life check.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AException;

public class BadServiceCheckException extends Exception {

  public BadServiceCheckException(){
      super("check service life failed");
  }
}
