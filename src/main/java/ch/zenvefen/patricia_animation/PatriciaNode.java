package ch.zenvefen.patricia_animation;

/**
 * Node of a PATRICIA tree over 32-bit int keys. A child link to a node with an equal or higher bit
 * number is a back edge.
 */
class PatriciaNode {
  PatriciaNode l = null;        // Left child
  PatriciaNode r = null;        // Right child
  PatriciaNode p = null;        // Parent
  /**
   * Real nodes test bits 31 down to 0; the head uses maxb (32), so it sits above all of them.
   */
  int b = 0;                    // Bit position to test
  PatriciaKey key = null;
  PatriciaInfo info = null;

  static final PatriciaInfo infoNIL = null;
  static final int maxb = 32;
  static PatriciaNode head = null;

  /**
   * Replaces any existing tree with an empty one whose head links to itself on both sides. Its key
   * 0/0 matches every search, but its null info is never returned.
   */
  public static void setupPatriciaTree(IPatriciaObserver dp){
    head = dp.createNodeCallback(null, PatriciaNode.maxb, false);
    head.l = head;
    head.r = head;
    head.p = null;
    head.b = maxb;
    head.key = new PatriciaKey(0,0);
    head.info = PatriciaNode.infoNIL;
  }
  
  /**
   * Visits in pre-order along forward edges only (child bit lower than this node's), so back edges
   * cannot loop. The observer also receives a null p.
   */
  public static void iteratePatriciaTree(PatriciaNode p, IPatriciaObserver dp){
	  // Pre-order node visit
	  if (dp != null){
	    dp.iterateTreeCallback(p);
	  }
	  if (p == null) return;
	  // Backward edge check for left & right pointers
	  if ((p.l != null) && (p.l.b < p.b))
		  iteratePatriciaTree(p.l, dp);
	  if ((p.r != null) && (p.r.b < p.b))
		  iteratePatriciaTree(p.r, dp);
  }
  
  /**
   * True when bit k of i equals b; e.g. bits(6, 1, 1) is true since 6 is 110 in binary. The head's
   * bit, maxb, lies above all 32 bits of i and so reads 0.
   */
  static boolean bits(int i, int k, int b){ 
    long t = ((i & 0xFFFFFFFFL) >> k) & 1;
    if (t == b) return true;
    return false;
  }
  
  /**
   * Walks down along i's bits to a leaf, then climbs parent links to the first node whose masked
   * key matches i and has info. Returns null if the tree is not set up or nothing matches. dp may
   * be null.
   */
  public static PatriciaInfo search(int i, IPatriciaObserver dp){
    // Search through the tree until a back edge occurs 
    // (remember: the bit number decreases toward the leaves)
    if (PatriciaNode.head != null){
      PatriciaNode p, q;
      for (p = PatriciaNode.head, q = PatriciaNode.head.l; 
           (p.b > q.b); ){  
	    if (dp != null){
	      dp.searchNodeCallback(p);
	    }
        p = q;
        q = bits(i, q.b, 1) ? q.r : q.l;
      }
      if (((i & q.key.m_mask) == (q.key.m_key & q.key.m_mask)) && (q.info != null)){
        if (dp != null)
          dp.infoFoundNodeCallback(q);
        return q.info;
      }
      for (p = q; p != null; p = p.p){
	    if (dp != null){
	      dp.searchNodeCallback(p);
        }
        if ((p.key.m_key & p.key.m_mask) == (i & p.key.m_mask)){
          if (p.info != null){
        	if (dp != null)
        	  dp.infoFoundNodeCallback(p);
            return p.info;
          }
        }
      }
      return PatriciaNode.infoNIL;
    }
    return null;  // PatriciaTree not yet set up
  }
  
  /**
   * setupPatriciaTree must have run first, since head is dereferenced. An equal existing key only
   * gets new info and mask.
   */
  public static void insert(PatriciaKey key, PatriciaInfo info, IPatriciaObserver dp){
    PatriciaNode p = null;
    PatriciaNode q = null;
    PatriciaNode n = null;
    int lastBitDiff = maxb - 1;
    // Search through the tree until a back edge occurs (remember: the bit number decreases toward the leaves)
	for (p = PatriciaNode.head, q = PatriciaNode.head.l; 
		(p.b > q.b);){
	  if (dp != null){
	    dp.insertNodeCallback(p);
	  }
	  p = q;
	  q = bits(key.m_key, q.b, 1) ? q.r : q.l;
	}
	if (key.m_key == q.key.m_key){
	  // Same key found, just update mask and info of target node
      // Enforce any prefix key length fixes here (e.g. set irrelevant bits to zero, fix prefix mask, ...)
      q.info = info;
      q.key.m_mask = key.m_mask;
      return;
	}
	// Without an observer a plain node is created; the found leaf keeps its entry
	n = new PatriciaNode();
	// Finds the highest bit, from 31 down, where the new key differs from the leaf's key; e.g.
	// 0x0A000000 and 0x0B000000 first differ at bit 24. It ends because the keys are unequal.
	for (; bits(q.key.m_key, lastBitDiff, 1) == bits(key.m_key, lastBitDiff, 1); 
           lastBitDiff--){
    } 
    // Walks from the head again, stopping at the first node testing a bit at or below that
    // differing bit, so the new node goes between p and q.
    for (p = PatriciaNode.head, q = PatriciaNode.head.l; 
         (p.b > q.b) && 
         (q.b > lastBitDiff);){
	  if (dp != null){
		  dp.insertNodeCallback(p);
	  }
	  p = q;
	  q = bits(key.m_key, q.b, 1) ? q.r : q.l;
    }
    /*********  Insert new leaf   **********/
    /* n is the parent node of q and p is the grandparent node
     */
    if (bits(key.m_key, p.b, 1)){
      if (dp != null){
        n = dp.createNodeCallback(p, lastBitDiff, false);
      }
    }
    else
      if (dp != null){
        n = dp.createNodeCallback(p, lastBitDiff, true);
      }
    n.key = new PatriciaKey(key.m_key, key.m_mask);
    n.info = info;
    n.b = lastBitDiff;
    // The new key's own side becomes a back edge to n itself; the other side keeps q.
    n.l = bits(key.m_key, n.b, 1) ? q : n;
    n.r = bits(key.m_key, n.b, 1) ? n : q;
    /* Connect parent to new node */
    if ((PatriciaNode.head.l == PatriciaNode.head) && 
        (PatriciaNode.head.r == PatriciaNode.head))
      p.l = n;
    else 
      if (bits(key.m_key, p.b, 1))
        p.r = n;
      else
        p.l = n;
    n.p = p;
    // Only forward children get n as parent; back-edge targets keep their own parent.
    if ((n.l != null) && (n.l.b < n.b))
      n.l.p = n;
    if ((n.r != null) && (n.r.b < n.b))
      n.r.p = n;
  }
}
