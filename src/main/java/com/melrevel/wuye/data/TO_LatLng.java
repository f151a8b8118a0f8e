/*
 * A value type for a latitude/longitude pair whose equals and hashCode both compare the two
 * doubles.
 */
package com.melrevel.wuye.data;

public class TO_LatLng
{
	public double latitude;

	public double longitude;
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof TO_LatLng))
		{
			return false;
		}
		TO_LatLng latLng = (TO_LatLng)obj;
		return latLng.latitude == this.latitude && latLng.longitude == this.longitude;
	}

	@Override
	public int hashCode()
	{
		// Adding 0.0 turns -0.0 into 0.0, so both zeros hash alike, matching equals, where -0.0 ==
		// 0.0.
		long lat = Double.doubleToLongBits(this.latitude + 0.0);
		long lng = Double.doubleToLongBits(this.longitude + 0.0);
		return 31 * (int)(lat ^ (lat >>> 32)) + (int)(lng ^ (lng >>> 32));
	}
}
