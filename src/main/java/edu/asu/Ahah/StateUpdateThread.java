package edu.asu.Ahah;

/**
 * StateUpdateThread
 * Defines a secondary thread which is responsible for processing the
 * application state and move operations, and requests repaints of the panel.
 */


class StateUpdateThread extends Thread
{
	private FieldPanel imageOwner;

	public StateUpdateThread (FieldPanel o)
	{
		imageOwner = o;
	}

	/**
	 * Loops forever with no stop flag; updates run only while runUpdates is set, and the loop
	 * keeps polling at about 60 Hz either way.
	 */
	public void run()
	{
		while (true)
		{
			if (imageOwner.runUpdates)
			{
				imageOwner.processMove();
				imageOwner.updateObjectImages();
				imageOwner.updateFieldImage();
				imageOwner.repaint();
			}
			try
			{
				// About 17 ms per pass, which gives roughly 60 updates per second.
				sleep (17);
			}
			catch (InterruptedException e) {}
		}
	}
}
