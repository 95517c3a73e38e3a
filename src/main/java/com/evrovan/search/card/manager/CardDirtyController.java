/*
 * Keeps per-id boolean flags in three separate maps, for general dirtiness, added-card dirtiness
 * and added-card animation, all reached through one eagerly created instance. An id that was never
 * set reads as clean. Only the general map has the allDirty override, which starts out true, so
 * every card reads dirty until resetAllDirty is called.
 */
package com.evrovan.search.card.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 用与标示Card是否脏
 */

public class CardDirtyController {
    private static CardDirtyController instance = new CardDirtyController();

    public static CardDirtyController getInstance() {
        return instance;
    }

    private CardDirtyController() {

    }

    private HashMap<Integer, Boolean> ditryMap = new HashMap<Integer, Boolean>();
    
    /**
     * While this is true, isDirty returns true for every id and isAllClean returns false, whatever
     * the map holds. Only resetAllDirty clears it.
     */
    private boolean allDirty = true;

    public void setDirty(int cardId) {
        ditryMap.put(cardId, true);
    }

    public void setAllDirty() {
        // Map entries are left as they are, and the next resetAllDirty clears them together with
        // this flag.
        allDirty = true;
    }

    public boolean isDirty(int cardId) {
        if (allDirty) {
            return true;
        }
        
        // After resetAllDirty, an id such as 7 that was never set reads false.
        return ditryMap.containsKey(cardId) ? ditryMap.get(cardId) : false;
    }

    public boolean isAllClean() {
        if (allDirty) {
            return false;
        }
        
        Set<Integer> keys = ditryMap.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            // Every value stored in this map is a literal true or false, so unboxing here never
            // meets null.
            if (ditryMap.get(key)) {
                return false;
            }
        }

        return true;
    }

    public void resetAllDirty() {
        allDirty = false;
        
        Set<Integer> keys = ditryMap.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            // Putting a new value for a key that already exists does not change the map's
            // structure, so the keySet iterator stays valid.
            ditryMap.put(key, false);
        }
    }

    public void resetDirty(int cardId) {
        ditryMap.put(cardId, false);
    }
    
    
	/**
	 * Returns the live map, so changes made by the caller show up in isDirtyAddCard.
	 */
	public HashMap<Integer, Boolean> getDitryAddCardMap() {
		return ditryAddCardMap;
	}

	public void setDitryAddCardMap(HashMap<Integer, Boolean> ditryAddCardMap) {
		// Replaces the map as a whole, and all later add-card calls use the new one.
		this.ditryAddCardMap = ditryAddCardMap;
	}
    private HashMap<Integer, Boolean> ditryAddCardMap = new HashMap<Integer, Boolean>();
    
    public boolean isDirtyAddCard(int cardId) {
        return ditryAddCardMap.containsKey(cardId) ? ditryAddCardMap.get(cardId) : false;
    }
    
	public void resetAllAddCardDirty() {
        Set<Integer> keys = ditryAddCardMap.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            ditryAddCardMap.put(key, false);
        }
    }
    
    public void setAddCardDirty(int type) {
    	// The parameter is used as the key just as given, the same int key that isDirtyAddCard and
    	// resetAddCardDirty look up.
    	ditryAddCardMap.put(type, true);
    }
    
    public void resetAddCardDirty(int cardId) {
    	ditryAddCardMap.put(cardId, false);
    }
    
    
    
	public HashMap<Integer, Boolean> getDitryAddCardAnimationMap() {
		return ditryAddCardAnimationMap;
	}

	public void setDitryAddCardAnimationMap(
			HashMap<Integer, Boolean> ditryAddCardAnimationMap) {
		this.ditryAddCardAnimationMap = ditryAddCardAnimationMap;
	}
	
	 private HashMap<Integer, Boolean> ditryAddCardAnimationMap = new HashMap<Integer, Boolean>();
	
    public boolean isDirtyAnimationAddingCard(int cardId) {
        // An id that was never set reads false, and a reset id also reads false.
        return ditryAddCardAnimationMap.containsKey(cardId) ? ditryAddCardAnimationMap.get(cardId) : false;
    }
    
	public void resetAllAnimationAddingCardDirty() {
        Set<Integer> keys = ditryAddCardAnimationMap.keySet();
        Iterator<Integer> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            int key = keyIterator.next();
            ditryAddCardAnimationMap.put(key, false);
        }
    }
    
    public void setAnimationAddingCardDirty(int type) {
    	ditryAddCardAnimationMap.put(type, true);
    }
    
    public void resetAnimationAddingCardDirty(int cardId) {
    	ditryAddCardAnimationMap.put(cardId, false);
    }

}
