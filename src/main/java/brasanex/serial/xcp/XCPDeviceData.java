/*
 * Holds one device record filled in by the native HID search. Lombok equality covers all five
 * fields, and toString joins them as name=value pairs.
 */
package brasanex.serial.xcp;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
public class XCPDeviceData {

    private int vendorId;
    private String vendorName;
    private String deviceName;
    private String deviceDesc;
    private String serialNumber;

    /**
     * Fields that are null print as "null", since StringBuilder.append does this for null strings.
     */
    public String toString () {
        StringBuilder sb = new StringBuilder ();
        sb.append( "vendorId=" ).append( this.vendorId ).append( ", " );
        sb.append( "vendorName=" ).append( this.vendorName ).append( ", " );
        sb.append( "deviceName=" ).append( this.deviceName ).append( ", " );
        sb.append( "deviceDesc=" ).append( this.deviceDesc ).append( ", " );
        sb.append( "serialNumber=" ).append( this.serialNumber );
        return sb.toString();
    }
}
