/*
 * Marker event without data; its arrival alone tells subscribers an image was captured.
 */
package com.teamdev.projects.app.events;

public class ImageCapturedEvent {

  public ImageCapturedEvent() {
  }

}
