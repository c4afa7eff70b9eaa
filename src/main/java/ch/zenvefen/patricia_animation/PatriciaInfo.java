/*
 * Holds one int value that a matching tree entry returns from search.
 */
package ch.zenvefen.patricia_animation;

class PatriciaInfo {
  int m_info;
  
  public PatriciaInfo(int info){
    m_info = info;
  } 
}
