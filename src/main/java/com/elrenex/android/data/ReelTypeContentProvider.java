/*
 * Supplies the three reel types as fixed in-memory values, building new objects on every call.
 */
package com.elrenex.android.data;

import com.elrenex.android.domain.ReelType;

import java.util.ArrayList;
import java.util.List;

public class ReelTypeContentProvider {
	public List<ReelType> getReelTypes() {
		
		ArrayList<ReelType> reelTypes = new ArrayList<ReelType>(3);
		
		reelTypes.add(new ReelType(3, 3, "Casting"));
		reelTypes.add(new ReelType(2, 2, "Spinning"));
		reelTypes.add(new ReelType(1, 1, "N/A"));
		
		return reelTypes;
	}
	
	public ReelType getReelTypeById(int reelTypeID)
	{
		ReelType rt = new ReelType(1, 1, "N/A");
		
		// Any other ID, including unknown ones, falls back to N/A with ID 1.
		if(reelTypeID == 2)
			rt = new ReelType(2, 2, "Spinning");
		else if(reelTypeID == 3)
			rt = new ReelType(3, 3, "Casting");
		
		return rt;
	}
}
