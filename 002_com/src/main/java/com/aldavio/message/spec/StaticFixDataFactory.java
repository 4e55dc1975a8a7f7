package com.aldavio.message.spec;

import java.util.HashMap;
import java.util.Map;

/**
 * The repeating groups needed to read FIX strings: by count tag, the tags of an entry, the first
 * (delimiter) tag first.
 */
public class StaticFixDataFactory {
	private final Map<Integer, int[]> groups = new HashMap<Integer, int[]>();

	public StaticFixDataFactory() {
		// Parties: PartyID, PartyIDSource, PartyRole, NoPartySubIDs
		groups.put(Integer.valueOf(453), new int[] { 448, 447, 452, 802 });
		// PartySubIDs: PartySubID, PartySubIDType
		groups.put(Integer.valueOf(802), new int[] { 523, 803 });
		// Allocs: AllocAccount, AllocQty
		groups.put(Integer.valueOf(78), new int[] { 79, 80 });
		// positions of a PositionResponse operation
		groups.put(Integer.valueOf(9), new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
	}

	/**
	 * The tags of an entry of the group counted by the tag; null when the tag counts no group.
	 */
	public int[] getGroupTags(int countTag) {
		return groups.get(Integer.valueOf(countTag));
	}
}
