package edu.asu.Ahah;

import java.text.DecimalFormat;

/**
 * StateUpdater
 * Defines a secondary thread which is responsible for processing and updating the
 * application state and objects.
 */

class StateUpdater implements Runnable
{
	private volatile boolean threadActive;
	private FieldPanel owner;
	private Thread updateThread;
	
	public StateUpdater (FieldPanel o)
	{
		owner = o;
		threadActive = false;
	}
	
	public void start()
	{
		threadActive = true;
		updateThread = new Thread (this);
		try
		{
			// Runs below the creating thread's priority so the UI thread stays responsive; some
			// security setups refuse this, and the thread then starts anyway.
			updateThread.setPriority (updateThread.getPriority() - 1);
		}
		catch (SecurityException s)
		{
			System.err.println ("Unable to set update thread priority. Performance may be affected.");
		}
		updateThread.start();
	}
	
	public void run()
	{
		DecimalFormat formatter;
		DecimalFormat formatter2;
		int counter = 1;
		
		while (threadActive)
		{
			// Detect window resize and recalculate scale.
			if (owner.pWidth != owner.getWidth() || owner.pHeight != owner.getHeight())
			{
				owner.pWidth=owner.getWidth();
				owner.pHeight=owner.getHeight();
				// Scale maps the fixed image size onto the shorter side of the panel; a 600x400
				// panel with a 400 px image gives 1.0.
				owner.pxScale=(double)(Math.min(owner.pWidth,owner.pHeight))/Ahah.imageSizePx;
				owner.idleFlag = false;
			}
			
			/*
			**
			** UPDATE application state here.
			**
			*/
			owner.processMove();
			owner.updateObjectImages();
			
			// Limit rate at which updater sets the idle state.
			if (counter == 0)
			{
				// Runs once every 20 passes (counter wraps modulo 20). It sets idle, and any
				// change since then clears it again, so redraws stop after a quiet period.
				owner.idleFlag = true;
				owner.updateSpeedLabel();
			}
				
			// Avoid unnecessary redraw while app is idle.
			if (!owner.idleFlag)
			{
				// Trigger redraw and realtime information label update
				owner.repaint (0, 0, 0, owner.getWidth(), owner.getHeight());
				// The x and y positions are shown to six decimals and the redshift to three. y is
				// negated so that up on screen reads as positive.
				formatter= new DecimalFormat ("#0.000000");
				formatter2 = new DecimalFormat ("#0.000");
				owner.currentPosition.setText ("Position:\nx= "+
					formatter.format(owner.cam.posX)+" Mpc\ny= "+
					formatter.format(-owner.cam.posY)+" Mpc\n"+
					"Redshift: z= "+formatter2.format(owner.cam.rs));
			}
			
			// Increment update counter
			counter = (counter + 1) % 20;
			
			// Sleep between updates
			try { Thread.sleep (Ahah.frameSleepTime); }
			catch (InterruptedException e) { System.err.println ("Error, updater thread interrupted: "+e.getMessage()); }
		}
	}
	
	public void stop()
	{
		threadActive = false;
		// Waits for the loop to end, so that the caller may rebuild what it reads.
		try { updateThread.join(); }
		catch (InterruptedException e) { System.err.println ("Error, interrupted while stopping updater thread: "+e.getMessage()); }
	}
}
