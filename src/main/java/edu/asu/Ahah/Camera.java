package edu.asu.Ahah;

/**
 * Tracks the viewer position in Mpc and derives its comoving distance and redshift from the
 * owner's distance table.
 */
class Camera {

    public double posX;
    public double posY;
    public double posZ;

    /**
     * Previous position, kept so callers can compare against the position before the last move.
     */
    public double posXOld;
    public double posYOld;
    public double posZOld;

    public double rs;
    public double dcmr;

    private FieldPanel owner;

    /**
     * Constructor for Camera class.
     * @param ownerNew The FieldPanel that owns this camera.
     */
    public Camera(FieldPanel ownerNew){
        owner = ownerNew;
        posX = 0;
        posY = 0;
        posZ = 0;
        posXOld = 0;
        posYOld = 0;
        posZOld = 0;
        rs = 0;
        dcmr = 0;
    }

    /**
     * Move's the camera by a specified increment keeping track of the old position.
     * @param incX Change in X location in Mpc
     * @param incY Change in Y location in Mpc
     * @param incZ Change in Z location in Mpc
     */
    public void move(double incX, double incY, double incZ){

        // set the old position variables
        posXOld = posX;
        posYOld = posY;
        posZOld = posZ;

        // increment the new position variables
        posX += incX;
        posY += incY;
        posZ += incZ;

        // Update dcmr and then rs
        dcmr = Math.sqrt(posX * posX + posY * posY + posZ * posZ);
        // The table holds comoving distance at redshift steps of 0.05; the loop finds the
        // bracketing bin and interpolates linearly.
        for(int i = 0; i < owner.dCMRList.length - 1; i++){
            if(dcmr >= owner.dCMRList[i] && dcmr < owner.dCMRList[i + 1]){
                // For example, dcmr halfway between entries 2 and 3 gives rs = 0.10 + 0.025 =
                // 0.125.
                rs = 0.05 * i + 0.05 * ((dcmr - owner.dCMRList[i]) / (owner.dCMRList[i + 1] - owner.dCMRList[i]));
                // If dcmr lies outside the table range no bin matches and rs keeps its previous
                // value.
                break;
            }
        }

        // Force refresh of objects in view
        owner.idleFlag = false;
    }

    /**
     * Sets the position to the provided values.
     * @param newPosX New X location in Mpc
     * @param newPosY New Y location in Mpc
     * @param newPosZ New Z location in Mpc
     */
    public void setPosition(double newPosX, double newPosY, double newPosZ){
        // Routed through move so the old position, distance and redshift are all updated
        // consistently.
        move(newPosX - posX, newPosY - posY, newPosZ - posZ);
    }
}
