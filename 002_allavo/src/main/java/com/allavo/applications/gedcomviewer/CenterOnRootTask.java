package com.allavo.applications.gedcomviewer;

/*
	Center scrolled pane on root node.
*/
class CenterOnRootTask implements Runnable
	{
	final DescendantsPane pane;
	
	CenterOnRootTask(DescendantsPane pane)
		{
		this.pane = pane;
		}
	
	public void run()
		{
		pane.scrollToRootComponent();
		}
	}
