package edu.asu.Ahah;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Object for storing a single image and associated parameters for correct display
 */
class FieldObject implements Comparable {

    private FieldPanel owner;

    public BufferedImage image;
    public String imageLocation;
    public byte[] compressedImageData;

    /**
     * posX, posY, height and width are not set by the constructor and keep zero until assigned
     * elsewhere.
     */
    public double posX, posY, height, width;
    public int dbID;
    public double dbHeight, dbWidth, dbX, dbY, dbZ, dCMR, dbDCMR, dbRedShift;
    public int averageColor;

    /**
     * Constructor for image class.
     * X and Y coordinates are in image pixels; they are taken relative to pixel 5250.
     * Width and height are the sizes of the object as observed on earth.
     * Actual height and width are derived as specific functions of z.
     *
     * @param dbIDNew Database ID of the object (for later querying from the database.
     * @param dbRedShiftNew Redshift of the object as stored in the database.
     * @param xNew Pre-projection x-position of the object in pixels
     * @param yNew Pre-projection y-position of the object in pixels
     * @param widthNew Observed width of the object
     * @param heightNew Observed height of the object
     * @param averageColorNew Average color of object as integer
     * @param imageLocationNew Path to thumbnail of object.
     * @param ownerNew The FieldPanel that owns this object.
     */
    public FieldObject(int dbIDNew, double dbRedShiftNew, double xNew, double yNew, double widthNew, double heightNew, int averageColorNew, String imageLocationNew, FieldPanel ownerNew){

        owner = ownerNew;
        dbID = dbIDNew;

        imageLocation = imageLocationNew;
        dbRedShift = dbRedShiftNew;
        averageColor = averageColorNew;

        // Interpolate dbD_CMR using the redshift bin table
        int binPosition  = (int)Math.floor(dbRedShift / 0.05);
        // Linear interpolation inside the bin; a redshift at or beyond the last table entry
        // indexes past the array and throws.
        dbDCMR = owner.dCMRList[binPosition] +
                ((owner.dCMRList[binPosition + 1] - owner.dCMRList[binPosition]) / 0.05) *
                (dbRedShift - binPosition * 0.05);

        // Ratio used to convert angular positions and sizes to proper transverse values
        double transverseRatio = owner.dCMTRatio(dbDCMR);

        // Now we can determine x,y,z values
        dbX = dbDCMR * Math.sin((xNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio)
                     * Math.cos((yNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio);
        dbY = dbDCMR * Math.sin((yNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio)
                     * Math.cos((xNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio);
        dbZ = dbDCMR * Math.cos((yNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio)
                     * Math.cos((xNew - 5250.0) * Ahah.arcsecPerPx / Ahah.arcsecPerRad / (1 + dbRedShift) * transverseRatio);

        // Fit proper dimensions as well
        dbHeight = heightNew / (1 + dbRedShift) * transverseRatio;
        dbWidth = widthNew / (1 + dbRedShift) * transverseRatio;

        try{
            BufferedInputStream thumbFileStream = new BufferedInputStream(Ahah.class.getResourceAsStream(imageLocation));
            compressedImageData = thumbFileStream.readAllBytes();
            thumbFileStream.close();
        } catch(IOException e){
            // An empty or null location is treated as having no thumbnail, so no error is printed
            // for it.
            if(imageLocation != null && imageLocation.compareTo("") != 0){
                System.err.println("I/O Error reading image file: " + e.getMessage());
            }
        }

    }

    /**
     * Function for comparing with other objects. Objects are ordered by redshift,
     * highest redshift first.
     *
     * @param other Object to compare with; must be a FieldObject
     * @return -1, 0 or 1 according to the redshift ordering
     */
    public int compareTo(Object other){
        // Raw Comparable, so the type is checked by hand; sorting mixed types throws.
        if(!(other instanceof FieldObject)){
            throw new ClassCastException("Type: FieldObject expected. We can only compare objects of like types");
        }

        // Reversed comparison gives descending redshift, placing the farthest objects first in a
        // sorted list.
        if(dbRedShift > ((FieldObject)other).dbRedShift){ return -1; }
        if(dbRedShift < ((FieldObject)other).dbRedShift){ return 1; }
        return 0;
    }

    /**
     * Decompresses the image data and populates the image field with the decompressed data.
     */
    public void decompressImage() {
        try{
            // Overwrites image on every call; an object whose thumbnail could not be read keeps no
            // image and is drawn as a dot.
            if (compressedImageData != null) image = ImageIO.read(new ByteArrayInputStream(compressedImageData));
        } catch (IOException e){
            System.err.println("Error decompressing image: " + e.getMessage());
        }
    }

}
