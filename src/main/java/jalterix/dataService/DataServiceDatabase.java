/*
 * Derives per-tier lists from two stored tier/value lists: the optimised ratio list and a copy of
 * the original max ratio list, both held in static fields set by setOptTierRatioList. The getters
 * merge the current tiers with original tiers no longer present, found by getOriEntryNotInNewList,
 * and give each tier a value: its stored ratio or 0, a constant 100, or a local priority of tier +
 * 1. When nothing has been stored, fallback single-entry lists are returned. Three getters rebuild
 * and return shared static lists, so a returned list changes on the next call to the same getter.
 */
package jalterix.dataService;

import java.util.ArrayList;

public class DataServiceDatabase {
  /**
   * Holds the very list object passed to setOptTierRatioList, so changes the caller makes to it
   * afterwards are seen here; it may be null.
   */
  private static ArrayList<dataServiceCode.TierValueEntry> optTierRatioList = new ArrayList<dataServiceCode.TierValueEntry>();
  /**
   * Filled by copying elements, so it keeps its own list instance even if the caller's list
   * changes later.
   */
  private static ArrayList<dataServiceCode.TierValueEntry> originalMaxRatioList = new ArrayList<dataServiceCode.TierValueEntry>();

  public static void setOptTierRatioList(ArrayList<dataServiceCode.TierValueEntry> optRatio,
                                         ArrayList<dataServiceCode.TierValueEntry> originalMaxRatio){
    optTierRatioList = optRatio;
    // Clearing first means the stored originals are replaced rather than appended to; a null
    // argument makes addAll throw a NullPointerException after the clear has already happened.
    originalMaxRatioList.clear();
    originalMaxRatioList.addAll(originalMaxRatio);
    return;
  }

  /**
   * Returns a fresh list on each call. Current tiers keep their values and tiers found only in the
   * original list come back with value 0; for example current {(0,60),(1,40)} with original tiers
   * {0,1,2} gives {(0,60),(1,40),(2,0)}.
   */
  public static ArrayList<dataServiceCode.TierValueEntry> getOptTierRatioList(){
    ArrayList<dataServiceCode.TierValueEntry> ret
                    = new ArrayList<dataServiceCode.TierValueEntry>();
    // With no stored ratios, a single default entry of tier 1, value 100 is returned.
    if ((optTierRatioList == null) || (optTierRatioList.size() == 0)){
      ret.add(new dataServiceCode.TierValueEntry(1, 100));
      return ret;
    }
    if ((optTierRatioList == null) || (optTierRatioList.size() <= 0)){
      return ret;
    }
    // Starts from a copy of all current entries, negative tiers included; the later adds only
    // append entries that contains, using the entry type's equals, does not find.
    ret = new ArrayList<dataServiceCode.TierValueEntry>(optTierRatioList);
    ArrayList<dataServiceCode.TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
    if (oriMaxTierRatioList.size() == 0){
      for (dataServiceCode.TierValueEntry entry: optTierRatioList){
        if (entry.getTier() >= 0){
          dataServiceCode.TierValueEntry opt = new dataServiceCode.TierValueEntry(entry.getTier(), entry.getValue());
          if (!ret.contains(opt)){
            ret.add(opt);
          }
        }
      }
      return ret;
    }
    // Original entries are matched by tier alone, so a tier kept with a new value is not reported
    // here.
    ArrayList<dataServiceCode.TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);

    for (dataServiceCode.TierValueEntry entry: optTierRatioList){
      if (entry.getTier() >= 0){
        dataServiceCode.TierValueEntry optRatio = new dataServiceCode.TierValueEntry(entry.getTier(), entry.getValue());
        if (!ret.contains(optRatio)){
          ret.add(optRatio);
        }
      }
    }

    for (dataServiceCode.TierValueEntry entry: diffOfOri){
      if (entry.getTier() >= 0){
        // Value 0 marks a tier that existed originally but is absent from the current list.
        dataServiceCode.TierValueEntry optRatio = new dataServiceCode.TierValueEntry(entry.getTier(), 0);
        if (!ret.contains(optRatio)){
          ret.add(optRatio);
        }
      }
    }

    return ret;
  }

  private static ArrayList<dataServiceCode.TierValueEntry> maxTierRatioList = new ArrayList<dataServiceCode.TierValueEntry>();
  /**
   * Each tier >= 0 gets max value 100. The default (1,100) is used only when initAttr is true and
   * both stored lists are empty; with stored originals but no current ratios the result is empty.
   * No contains check is made here, so a repeated tier appears repeatedly.
   */
  public static ArrayList<dataServiceCode.TierValueEntry> getMaxTierRatioList(boolean initAttr){
    maxTierRatioList.clear();
    if ((originalMaxRatioList.size() == 0) && ((optTierRatioList == null) || (optTierRatioList.size() == 0)) && (initAttr)){
      maxTierRatioList.add(new dataServiceCode.TierValueEntry(1, 100));
    }else if ((optTierRatioList != null) && (optTierRatioList.size() > 0)){
      ArrayList<dataServiceCode.TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
      if (oriMaxTierRatioList.size() == 0) {
        for (dataServiceCode.TierValueEntry entry : optTierRatioList) {
          if (entry.getTier() >= 0) {
            maxTierRatioList.add(new dataServiceCode.TierValueEntry(entry.getTier(), 100));
          }
        }
      }else{
        ArrayList<dataServiceCode.TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);
        for (dataServiceCode.TierValueEntry entry: optTierRatioList) {
            if (entry.getTier() >= 0) {
              dataServiceCode.TierValueEntry maxRatio = new dataServiceCode.TierValueEntry(entry.getTier(), 100);
              maxTierRatioList.add(maxRatio);
            }
          }
       for (dataServiceCode.TierValueEntry entry: diffOfOri){
            if (entry.getTier() >= 0){
              dataServiceCode.TierValueEntry maxRatio = new dataServiceCode.TierValueEntry(entry.getTier(), 100);
              maxTierRatioList.add(maxRatio);
            }
          }
        }
      }
    return maxTierRatioList;
  }

  /**
   * Whatever is stored here is discarded by the next getTierLocalPriority call, which clears and
   * rebuilds the same list.
   */
  public static void setTierLocalPriority(ArrayList<dataServiceCode.TierValueEntry> locPrior){
    tierLocalPriority.clear();
    tierLocalPriority.addAll(locPrior);
  }

  private static ArrayList<dataServiceCode.TierValueEntry> tierLocalPriority = new ArrayList<dataServiceCode.TierValueEntry>();
  /**
   * Priority is tier + 1 for every entry, negative tiers included, and the default (1,2) follows
   * the same rule. Current tiers come first, then original-only tiers.
   */
  public static ArrayList<dataServiceCode.TierValueEntry> getTierLocalPriority(boolean initAttr){
    tierLocalPriority.clear();
    if ((originalMaxRatioList.size() == 0) && ((optTierRatioList == null) || (optTierRatioList.size() == 0)) && (initAttr)){
      tierLocalPriority.add(new dataServiceCode.TierValueEntry(1, 2));
    }else if ((optTierRatioList != null) && (optTierRatioList.size() > 0)){
      ArrayList<dataServiceCode.TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
      if (oriMaxTierRatioList.size() == 0) {
        for (dataServiceCode.TierValueEntry entry : optTierRatioList) {
          tierLocalPriority.add(new dataServiceCode.TierValueEntry(entry.getTier(), entry.getTier() + 1));
        }
      }else{
        ArrayList<dataServiceCode.TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);
        for (dataServiceCode.TierValueEntry entry: optTierRatioList) {
          dataServiceCode.TierValueEntry localPriority = new dataServiceCode.TierValueEntry(entry.getTier(), entry.getTier() + 1);
          tierLocalPriority.add(localPriority);
        }
        for (dataServiceCode.TierValueEntry entry: diffOfOri){
          dataServiceCode.TierValueEntry localPriority = new dataServiceCode.TierValueEntry(entry.getTier(), entry.getTier() + 1);
          tierLocalPriority.add(localPriority);
        }
      }
    }
    return tierLocalPriority;
  }

  private static ArrayList<dataServiceCode.TierValueEntry> reverseTierLocalPriority =
                                new ArrayList<dataServiceCode.TierValueEntry>();
  /**
   * Pairs each tier with the priority at the mirrored position, so priorities [(0,1),(1,2),(2,3)]
   * become [(0,3),(1,2),(2,1)].
   */
  public static ArrayList<dataServiceCode.TierValueEntry> getReverseTierLocalPriority(){
    reverseTierLocalPriority.clear();
    // The loop condition calls getTierLocalPriority(false) on every pass, which rebuilds
    // tierLocalPriority in place; the get calls below read that rebuilt list.
    for (int i = 0; i < getTierLocalPriority(false).size(); i++){
      int k = tierLocalPriority.size()-1 - i;
      reverseTierLocalPriority.add(new dataServiceCode.TierValueEntry(tierLocalPriority.get(i).getTier(), tierLocalPriority.get(k).getValue()));
    }
    return reverseTierLocalPriority;
  }

  /**
   * Keeps each original entry whose tier appears nowhere in newList, in original order; values are
   * ignored, and duplicates in oriList are each kept.
   */
  public static ArrayList<dataServiceCode.TierValueEntry> getOriEntryNotInNewList(ArrayList<dataServiceCode.TierValueEntry> oriList, ArrayList<dataServiceCode.TierValueEntry> newList){
    ArrayList<dataServiceCode.TierValueEntry> retOri = new ArrayList<dataServiceCode.TierValueEntry>();
    for (dataServiceCode.TierValueEntry oriEntry: oriList){
      boolean foundInNew = false;
      for (dataServiceCode.TierValueEntry newEntry: newList){
        if (oriEntry.getTier() == newEntry.getTier()) {
          foundInNew = true;
          break;
        }
      }
      if (!foundInNew){
        retOri.add(oriEntry);
      }
    }
    return retOri;
  }

}
