package com.allavo;

import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.FormSubmitEvent;

/**
 * Controls the submission of data entered into the help dialog's display form.
 */
class FormSubmitListener implements HyperlinkListener
{
	/**
	 * The current help dialog.
	 */
	final HelpDialog owner;

	/**
	 * Constructs a new <code>FormSubmitListener</code> instance.
	 * @param owner
	 *            The current help dialog.
	 */
	FormSubmitListener(HelpDialog owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Parses data posted from the form and closes the dialog if the owner accepts it.
	 * @param e The hyperlink event.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e instanceof FormSubmitEvent)
		{
			FormSubmitEvent formEvent = (FormSubmitEvent)e;
			// Only POST submissions are handled; all other hyperlink events are ignored.
			if (formEvent.getMethod() == FormSubmitEvent.MethodType.POST)
			{
				String data = formEvent.getData();
				// The form is parsed with the shared static options, not per-dialog settings.
				Map parsedData = HelpDialog.defaultOptions.parseQuery(data);
				// The dialog stays open when accepts returns false, so the form can be corrected.
				if (owner.accepts(parsedData))
					owner.dispose();
			}
		}
	}
}
