package com.ixnotec;

public class NbestItem {

	/**
	 * The confidence is protected, so only this package and subclasses can read it.
	 */
	protected int itemConf;
	
	public int itemId;
	public String itemSlot;
	
	public NbestItem(int conf,int id,String slot) {
		
		itemConf = conf;
		itemId = id;
		itemSlot = slot;
	}

	/**
	 * The default slot is "", so NbestResult.addSlot would reject this item.
	 */
	public NbestItem() {
		
		itemConf = 0;
		itemId = 0;
		itemSlot = "";
		
	}

}
