/*
 * Holds one tracked vehicle's marker data: identity, position, heading, speed, status, SIM number,
 * sensor events and device type. The constructor fills everything except the image. After that,
 * only the image and the digital sensor events can change. Everything else is read through
 * getters, several of which box primitives into Double.
 */
package com.jaldedex.whereismycar;

public class CustomMarker {

    private String id;
    private String Name;
    private String Description;
    private String GPSSimPhonNumber;
    private double Simcharg;
    private byte[] Image;
    private String LastUpdateTime;
    private String IsSMSEnable;
    private String Status;
    private double latitude;
    private double longitude;
    private double Speed;
    private float Angle;
    private String GPSPINCode;
    private String DigitalSensorEvents;
    private String GPSType;


    /**
     * The image is not a parameter, so it stays null until setCustomMarkerImage is called. Callers
     * must follow this parameter order, which differs from the field order (position and heading
     * come right after the name).
     */
    public CustomMarker(String id, String name, double latitude,
                        double longitude, float angle,
                        String status,
                        String description,
                        String GPSSimPhonNumber,
                        String GPSPINCode,
                        String DigitalSensor,
                        String DigitalSensorEvents,
                        double Simcharg,
                        String LastUpdateTime,
                        String IsSMSEnable,
                        double Speed,
                        String GPSType) {
        super();
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.Angle = angle;
        this.Name = name;
        this.Description = description;
        this.GPSSimPhonNumber = GPSSimPhonNumber;
        this.GPSPINCode = GPSPINCode;
        this.DigitalSensorEvents = DigitalSensorEvents;
        this.Simcharg = Simcharg;
        this.LastUpdateTime = LastUpdateTime;
        this.IsSMSEnable = IsSMSEnable;
        this.Status = status;
        this.Speed = Speed;
        this.GPSType = GPSType;
    }

    public String getCustomMarkerLastUpdateTime() {
        return LastUpdateTime;
    }

    /**
     * The stored primitive double is autoboxed, so the result is never null; an unset value reads
     * as 0.0.
     */
    public Double getCustomMarkerSimcharg() {
        return Simcharg;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the result changes this
     * marker's image.
     */
    public byte[] getCustomMarkerImage() {
        return Image;
    }

    public String getCustomMarkerStatus() {
        return Status;
    }

    /**
     * Keeps a private copy so that later changes to the caller's array do not reach the marker.
     * Passing null clears the image.
     */
    public void setCustomMarkerImage(byte[] AImage) {
        if (AImage != null) {
            Image = new byte[AImage.length];
            System.arraycopy(AImage, 0, Image, 0, AImage.length);
        } else
            Image = null;
    }

    /**
     * Together with the image setter, this is the only way to change a marker after construction.
     */
    public void SetDigitalSensorEvents(String Val){
        DigitalSensorEvents=Val;
    }

    public String getCustomMarkerDigitalSensorEvents() {
        return DigitalSensorEvents;
    }

    public String getCustomMarkerGPSPINCode() {
        return GPSPINCode;
    }

    public String getCustomMarkerIsSMSEnable() {
        return IsSMSEnable;
    }

    public String getCustomMarkerGPSSimPhonNumber() {
        return GPSSimPhonNumber;
    }

    public String getCustomMarkerDescription() {
        return Description;
    }

    public String getCustomMarkerId() {
        return id;
    }

    public String getCustomMarkerName() {
        return Name;
    }

    /**
     * Like longitude and speed, latitude is returned boxed, so it reads as 0.0 if the constructor
     * received 0.
     */
    public Double getCustomMarkerLatitude() {
        return latitude;
    }

    public float getCustomMarkerAngle() {
        return Angle;
    }

    public Double getCustomMarkerLongitude() {
        return longitude;
    }

    public Double getCustomMarkerSpeed() {
        return Speed;
    }

    public String getCustomMarkerGPSType(){return GPSType;};
}
