package com.allavo;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Prints a Swing component, tiling it over as many pages as its size needs.
 */
public class ComponentPrinter implements Printable
{
	private JComponent component;
	private boolean scaleToFit;

	public ComponentPrinter(	JComponent	component,
														boolean		scaleToFit)
	{
		this.scaleToFit = scaleToFit;
		this.component = component;
	}

	public int print(	Graphics		g,
										PageFormat	pageFormat,
										int						pageIndex)
	throws PrinterException
	{
		double scale = 1.0;
		Dimension size = component.getSize();
		double compWidth = size.width;
		double compHeight = size.height;

		if (!(g instanceof Graphics2D))
			throw new PrinterException("Graphics2D required");
		Graphics2D g2d = (Graphics2D) g;

		double pWidth = pageFormat.getImageableWidth();
		double pHeight = pageFormat.getImageableHeight();

		if (pWidth == 0.0 || pHeight == 0.0)
			throw new PrinterException("Page has zero width or height");

		// Scaling fits only the width to the page, so a tall component can still run over several
		// pages. The width guard avoids dividing by zero.
		if (scaleToFit && compWidth > 0)
		{
			scale = pWidth/compWidth;
			compWidth *= scale;
			compHeight *= scale;
			g2d.scale(scale, scale);
		}

		// Example without scaling: a 1200x900 component on a 600x800 area needs 2 by 2 pages, and
		// page 3 is tile (1,1).
		int nPagesAcross = (int) Math.ceil(compWidth/pWidth);
		int nPagesDown = (int) Math.ceil(compHeight/pHeight);
		int nPages = nPagesAcross*nPagesDown;

		if (pageIndex < 0 || pageIndex >= nPages)
			return Printable.NO_SUCH_PAGE;

		int xpage = pageIndex%nPagesAcross;
		int ypage = pageIndex/nPagesAcross;
		// The offsets are divided by the scale because the graphics is already scaled into
		// component units.
		g2d.translate((pageFormat.getImageableX() - xpage*pWidth)/scale,
									(pageFormat.getImageableY() - ypage*pHeight)/scale);

		RepaintManager manager = RepaintManager.currentManager(component);
		boolean bufferSetting = manager.isDoubleBufferingEnabled();
		// Double buffering is turned off so the component paints straight into the printer
		// graphics. The previous setting is put back afterwards.
		manager.setDoubleBufferingEnabled(false);
		component.paint(g2d);
		manager.setDoubleBufferingEnabled(bufferSetting);

		return Printable.PAGE_EXISTS;
	}
}
