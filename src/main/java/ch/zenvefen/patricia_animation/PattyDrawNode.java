/*
 * A tree node that also carries drawing state: position, drag offset, a collapsed flag and an
 * image.
 */
package ch.zenvefen.patricia_animation;

import java.awt.Image;

class PattyDrawNode extends PatriciaNode {
  boolean m_collapsed = false;
  int m_x = 0;
  int m_y = 0;
  int m_dragOffsetX = 0;
  int m_dragOffsetY = 0;
  Image m_image = null;
  
  public PattyDrawNode(){
  }
}
