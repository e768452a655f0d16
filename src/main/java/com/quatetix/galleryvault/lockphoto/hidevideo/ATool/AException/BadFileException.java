/*
 * Checked exception whose message is always the fixed text "BadFileException".
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AException;

public class BadFileException extends Exception {

  public BadFileException(){
      super("BadFileException");
  }
}
