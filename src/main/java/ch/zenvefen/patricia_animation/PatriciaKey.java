/*
 * Pairs an int key with a mask; search compares only the bits under the mask.
 */
package ch.zenvefen.patricia_animation;

class PatriciaKey {
  int m_key;
  int m_mask;

  PatriciaKey(int key, int mask){
    m_key = key;
    m_mask = mask;
  } 
}
