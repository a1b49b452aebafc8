/*
 * Moves the owner's camera by a fixed offset in equal steps on a separate thread, sleeping
 * macroStepDelay between steps, then snaps to the exact end point unless stopped. The start point
 * is captured at construction, so the end point is relative to where the camera was then.
 */
package edu.asu.Ahah;

class Macro implements Runnable
{
	double moveX;
	double moveY;
	double moveZ;
	double startX;
	double startY;
	double startZ;
	FieldPanel macroTarget;
	int moveSteps;
	private volatile boolean macroActive;
	private Thread macroThread;

	public Macro(double moveX, double moveY, double moveZ, FieldPanel target)
	{
		this.macroTarget = target;
		this.moveX = moveX;
		this.moveY = moveY;
		this.moveZ = moveZ;
		this.startX = this.macroTarget.cam.posX;
		this.startY = this.macroTarget.cam.posY;
		this.startZ = this.macroTarget.cam.posZ;
		// Step count is the largest per-axis distance over its speed, divided by 5 and truncated:
		// moveZ 100 with moveSpeedZ 2 gives 10. A count of 0 skips the loop and snaps straight to
		// the end.
		this.moveSteps = (int)Math.max(this.moveZ / FieldPanel.moveSpeedZ / 5.0, Math.max(Math.abs(this.moveX / FieldPanel.moveSpeedXY / 5.0), Math.abs(this.moveY / FieldPanel.moveSpeedXY / 5.0)));
		this.macroActive = false;
	}

	public void start()
	{
		this.macroActive = true;
		this.macroThread = new Thread(this);
		try
		{
			this.macroThread.setPriority(this.macroThread.getPriority() - 1);
		}
		catch (SecurityException e)
		{
			System.err.println("Unable to set macro thread priority. Performance may be affected.");
		}
		this.macroThread.start();
	}

	public void run()
	{
		int stepsTaken = 0;
		while (stepsTaken < this.moveSteps && this.macroActive)
		{
			this.macroTarget.cam.move(this.moveX / this.moveSteps, this.moveY / this.moveSteps, this.moveZ / this.moveSteps);
			try
			{
				Thread.sleep(Ahah.macroStepDelay);
			}
			catch (InterruptedException e)
			{
				System.err.println("Error, macro thread interrupted: " + e.getMessage());
			}
			stepsTaken++;
		}
		// Snaps to the exact target to remove accumulated rounding when the loop finished; a
		// stopped macro stays where it was, so a jump or key made meanwhile is kept.
		if (this.macroActive)
		{
			this.macroTarget.cam.setPosition(this.startX + this.moveX, this.startY + this.moveY, this.startZ + this.moveZ);
		}
		this.macroActive = false;
	}

	public void stop()
	{
		this.macroActive = false;
	}
}
