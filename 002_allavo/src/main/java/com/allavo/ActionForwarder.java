package com.allavo;

/**
* ActionForwarder forwards actions to the OptionsPanel.
*/
class ActionForwarder implements java.awt.event.ActionListener
{
	final OptionsPanel2 owner;
	
	/**
	* Creates a new ActionForwarder object.
	*/
	ActionForwarder(OptionsPanel2 owner)
	{
		this.owner = owner;
	}
	
	/**
	* Performs an action.  We forward action commands to OptionsPanel.
	*/
	public void actionPerformed(java.awt.event.ActionEvent evt)
	{
		// Any action marks the owner's state as modified. The event and its command are ignored.
		owner.flag.setFlag(true);
	}
}
