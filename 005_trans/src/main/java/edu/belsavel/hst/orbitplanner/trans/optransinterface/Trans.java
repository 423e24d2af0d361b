package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * The relation codes are distinct values from 1 to 7, so 0 matches none of them.
 */
public interface Trans extends TransOperations
{

  ///
  /// the following are the values of the relation argument to
  /// ensureExposureGroup
  /// that specify the kind of group the exposure spec is set to belong to
  /// 
  /// as if arg is PATTERN, the exposure will become a primary pattern member
  public static final int PATTERN = 1;

  /// as if arg is PARALLEL, exposure will become a parallel member
  public static final int PARALLEL = 2;

  /// as if arg is SEQUENCE_NON_INT, exposure will become a sequence
  public static final int SEQUENCE_NON_INT = 3; 

  /// as if arg is SAME_ALIGNMENT, exposure will become a same alignment
  public static final int SAME_ALIGNMENT = 4;

  /// as if arg is SAME_ALIGNMENT_DONT_SPLIT, exposure will become a same
  /// alignment (don't split) member
  public static final int SAME_ALIGNMENT_DONT_SPLIT = 5;
  
  /// as if arg is SAME_OBSET, exposure will become a same obset member 
  public static final int SAME_OBSET = 6;
  
  /// as if arg is SAME_GUIDE_STARS, exposure will become a same guide star member
  public static final int SAME_GUIDE_STARS = 7;

}
