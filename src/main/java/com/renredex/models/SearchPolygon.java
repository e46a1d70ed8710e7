/*
 * Holds a polygon as an ordered list of points stored as integer micro-degrees. Points can come
 * from map points, locations, raw numbers or a "POLYGON((lon lat, ...))" string, and convert back
 * to LatLng, GeoPoint or that string form. Containment checks convert the stored points to LatLng
 * and count edge crossings of a ray toward increasing longitude. wasCustomDrawn tells a five-point
 * axis-aligned rectangle from a freely drawn shape.
 */
package com.renredex.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchPolygon
{
	/**
	 * Vertices in insertion order; every addPoint and recreatePolygon call appends and none
	 * clears, so repeated calls grow one polygon.
	 */
	ArrayList<PPoint> points = new ArrayList<SearchPolygon.PPoint>();
	
	public void addPoint(GeoPoint gp)
	{
		// A null GeoPoint is ignored rather than adding a vertex.
		if (gp != null)
			points.add(new PPoint(gp.getLatitudeE6(), gp.getLongitudeE6()));
	}
	
	public void addPoint(int lat, int lon)
	{
		points.add(new PPoint(lat, lon));
	}
	
	public void addPoint(double lat, double lon)
	{
		points.add(new PPoint(lat, lon));
	}
	
	public void addPoint(Location l)
	{
		points.add(new PPoint(l.getLatitude(), l.getLongitude()));
	}
	
	public boolean isLocationInPolygon(Location loc)
	{
		return isPointInPolygon(new LatLng(loc.getLatitude(), loc.getLongitude()));
	}
	
	public boolean isLocationInPolygon(LatLng loc)
	{
		return isPointInPolygon(loc);
	}
	
	/**
	 * Ray casting test: counts how many polygon edges a ray from the point crosses.
	 **/
	public boolean isPointInPolygon(LatLng tap)
	{
		int intersectCount = 0;

		boolean _return = false;
		// Fewer than two vertices gives no edge to test, so the result stays false.
		if (this != null && this.getPointsAsLatLng() != null && this.getPointsAsLatLng().size() >= 2)
		{
			List<LatLng> vertices = this.getPointsAsLatLng();

			// Tests each consecutive pair j, j+1; an odd count of crossed edges means inside.
			for (int j = 0; j < vertices.size() - 1; j++)
			{
				if (LineIntersect(tap, vertices.get(j), vertices.get(j + 1)))
					intersectCount++;
			}

			_return = ((intersectCount % 2) == 1); // odd = inside, even = outside;
		}

		return _return;
	}
	
	/**
	 * Whether a ray from p towards increasing longitude crosses the edge v1-v2.
	 **/
	private boolean LineIntersect(LatLng p, LatLng v1, LatLng v2)
	{
		boolean _return = false;

		double ay = v1.latitude;
		double by = v2.latitude;
		double ax = v1.longitude;
		double bx = v2.longitude;
		double py = p.latitude;
		double px = p.longitude;

		// An edge wholly above or below the point's latitude, or wholly at smaller longitude,
		// cannot meet the ray.
		if ((ay > py && by > py) || (ay < py && by < py) || (ax < px && bx < px))
		{
			_return = false;
		}
		else
		{
			// A vertical edge has no finite slope: it crosses the ray at its own longitude.
			double m = (ay - by) / (ax - bx);
			double bee = (-ax) * m + ay;
			// Worked example: edge (lat 0, lon 0) to (lat 2, lon 2) and point (lat 1, lon 0) give
			// m = 1, bee = 0, x = 1, and 1 > 0 counts a crossing.
			double x = (ax == bx) ? ax : (py - bee) / m;

			_return = (x > px);
		}

		return _return;
	}
	
	public List<LatLng> getPointsAsLatLng()
	{
		List<LatLng> geoPoints = new ArrayList<LatLng>();
		for (PPoint p : points)
		{
			geoPoints.add(p.getAsLatLng());
		}
		return geoPoints;
	}
	
	/**
	 * Adds four vertices without repeating the first to close the ring.
	 */
	public void createSquarePolygon(GeoPoint tl, GeoPoint tr, GeoPoint br, GeoPoint bl)
	{
		addPoint(tl);
		addPoint(tr);
		addPoint(br);
		addPoint(bl);		
	}
	
	public void recreatePolygon(String p)
	{
		// Input without this prefix is ignored and leaves the points unchanged.
		if (p.startsWith("POLYGON((")) {
			// Example: POLYGON((-104.495515508356 33.7270002180646,-104.484331819103 33.7270002180646,-104.484331819103 33.7042556167508,-104.495515508356 33.7042556167508,-104.495515508356 33.7270002180646))
			String polyString = p.substring(9); // Remove "POLYGON(("
		  polyString = polyString.replace("))", "");
		  // After stripping, a string beginning with "0" adds no points.
		  if (!polyString.startsWith("0")) {
		    String[] polySplit = polyString.split(",");
		    for (int i  = 0; i < polySplit.length; i++) {
		      // Each coordinate looks like -104.495515508356 33.7270002180646
		      String[] splitvalues = polySplit[i].split(" ");
		      
		      // Each pair is written longitude first, so index 1 becomes latitude; a malformed
		      // pair throws out of this method, keeping the pairs already added.
		      LatLng latLng = new LatLng(Double.parseDouble(splitvalues[1]), Double.parseDouble(splitvalues[0]));
		      this.addPoint(latLng.latitude, latLng.longitude);
		    }
		  }
		}
	}
	
	public Boolean wasCustomDrawn()
	{
		Boolean customDrawn = false;
		// Four or fewer points report false; six or more report true.
		if (points != null && points.size() > 4)
		{
			customDrawn = true;
			if (points.size() == 5)
			{
				try
				{
					// if only 5, and four sets of numbers mimic each other as pairs (i.e. lat1 == lat2, etc...), then it wasn't custom drawn
					GeoPoint gp1 = points.get(0).getAsGeoPoint();
					GeoPoint gp2 = points.get(1).getAsGeoPoint();
					GeoPoint gp3 = points.get(2).getAsGeoPoint();
					GeoPoint gp4 = points.get(3).getAsGeoPoint();
					
					// The sample in recreatePolygon matches: its first two points share latitude
					// 33.7270002180646, the next two 33.7042556167508, and points one and four,
					// two and three share longitudes, so it reports not custom drawn.
					if (gp1.getLatitudeE6() == gp2.getLatitudeE6() && gp3.getLatitudeE6() == gp4.getLatitudeE6() &&
							gp1.getLongitudeE6() == gp4.getLongitudeE6() && gp2.getLongitudeE6() == gp3.getLongitudeE6())
					{
						customDrawn = false;
					}
					else
						customDrawn = true;
				}
				catch (Exception e) { customDrawn = false; }
			}
		}
		
		return customDrawn;
	}
	
	public List<GeoPoint> getPointsAsGeoPoints()
	{
		List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
		for (PPoint p : points)
		{
			geoPoints.add(p.getAsGeoPoint());
		}
		return geoPoints;
	}
	
	public String getPointsAsSearchString()
	{
		StringBuilder result = new StringBuilder("");

		// Prints up to fourteen decimal places without trailing zeros, so micro-degree 33727000
		// prints as 33.727.
		DecimalFormat df = new DecimalFormat("#.##############");

		result.append("POLYGON((");

		int i = 0;
		PPoint lastPoint = null;
		for (PPoint p : points)
		{
			result.append(p.getAsFormattedString(df));
			if ((i + 1) < points.size())
				result.append(",");

			lastPoint = p;
			i++;
		}
		// close the ring unless the last point already matches the first
		if (lastPoint != null && (lastPoint.lat != points.get(0).lat || lastPoint.lon != points.get(0).lon))
		{
			result.append(",");
			result.append(points.get(0).getAsFormattedString(df));
		}

		result.append("))");

		return result.toString();
	}
	
	/**
	 * One vertex as degrees times one million in int fields; the double constructor truncates, so
	 * 33.7270002180646 becomes 33727000.
	 */
	class PPoint
	{
		public int lat;
		public int lon;
		
		public PPoint(double lat, double lon)
		{
			this.lat = (int) (lat * 1E6);
			this.lon = (int) (lon * 1E6);
		}
		
		public PPoint(int lat, int lon)
		{
			this.lat = lat;
			this.lon = lon;
		}
		
		public GeoPoint getAsGeoPoint()
		{
			return new GeoPoint(lat, lon);
		}
		
		public Location getAsLocation()
		{
			Location loc = new Location("Converted from PPoint");
			loc.setLatitude(lat / 1e6);
			loc.setLongitude(lon / 1e6);
			return loc;
		}
		
		public LatLng getAsLatLng()
		{
			return new LatLng(lat / 1e6, lon / 1e6);
		}

		public String getAsFormattedString(DecimalFormat df)
		{
			// Longitude precedes latitude, the order recreatePolygon reads back.
			return df.format(lon / 1e6) + " " + df.format(lat / 1e6);
		}
	}
}
