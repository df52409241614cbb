package app.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import app.random.Output;

public class City {
	
	public static int debugLevel = 0;
	
	public final int number;
	public final double worldX; // world coordinates
	public final double worldY; // world coordinates
	public final String label; // the text label used for this city on the screen
	private int state; // 1 if the city is listed in the subtour input, else 0
	public int screenX; // screen coordinates
	public int screenY; // screen coordinates

	public static boolean fillBoxes = false; // also fills a box behind round cities

    
	public void setState(int state) {
		this.state = state;
		return;
	}
    

	public int getState() {
		return state;
	}



	/*************************************************************************************************
	 * public City (int num, double x, double y, String text) Constructor
	 * 
	 *  @param num		 			  current city number
	 *  @param x		 			  x coordinate (world)
	 *  @param y		 			  y coordinate (world)
	 *  @param text         city's display text 
	 *                              
	 ************************************************************************************************/
	
	public City (int num, double x, double y, String text) {		
		this.number  = num;
		this.worldX = x;
		this.worldY = y;
		this.screenX = -1;
		this.screenY = -1;
		label = text; 
		if (debugLevel > 0) {
			Output.println(decode("") + this);
		}
	}
	

	/*************************************************************************************************
	 *  public String toString()
	 *************************************************************************************************/
 
	public String toString() {
		String s;
		s = decode("") + label              + decode("")   + number + " ";
		s = s            + decode("")  + worldX  + "" + worldY   + decode("");
		s = s            + decode("") + screenX + "" + screenY  + decode("");
		return s;
	}
	

	/*************************************************************************************************
	 * public void project (double scale, double dx, double dy, int center, int centerV, int screenV)
	 * Transforms from world coordinates to screen coordinates 
	 *   
	 * SIDE EFFECTS:  sets screenX  and ScreenY
	 *                               
	 ************************************************************************************************/
	
	public void project (double scale, double dx, double dy, int center, int centerV, int screenV) {		
		this.screenX = ((int) (scale * (worldX - dx))) + center;
		this.screenY = ((int) (scale * (worldY - dy))) + centerV;
		this.screenY = screenV - this.screenY;                          		// flip the vertical axis
		if (debugLevel > 0) { Output.println(decode("") + this); }               
	}
	

	/*************************************************************************************************
	 * public boolean isNear (int x, int y, int size, int mindist)
	 * returns whether a screen point is 'near' this city 
	 *   
	 * @param    x, y									the point on the screen 
	 *           size  	                  the size of the city on the screen
	 *           mindist		            	not used
	 * 
	 * @return   true, iff							point is near city    
	 *                              
	 ************************************************************************************************/
	public boolean isNear (int x, int y, int size, int mindist) {
		
		boolean result = false;		
		if (City.debugLevel > 0) { 
			Output.print(decode("") + this.toString() + decode("") + x + "" + y);
		}
		
		int s2 = size / 2;
		int dx = x - screenX;
		if (dx < 0) {
			dx = -dx;
		}
		if (dx <= s2) {
			int dy = y - screenY;
			if (dy < 0) {
				dy = -dy;
			}
            result = dy <= s2;
            if (debugLevel > 0) { Output.println(decode("") + result); }    
			return result;
		}
		
      if (debugLevel > 0) { Output.println(decode("") + result); }    
		return false;
	}
	

	/*************************************************************************************************
	 * public void draw (Graphics g, Color backdisk, Color textColor, int size, int style)
	 * Draws the city  
	 * @param 	g, backdisk, textColor,  size
	 * @param 	style  0 draws a round city, anything else a box
	 *                              
	 ************************************************************************************************/
	
	public void draw (Graphics g, Color backdisk, Color textColor, int size, int style) {
		int s2 = size / 2;
		
		Rectangle r = g.getFontMetrics().getStringBounds(label, g).getBounds();
      
      g.setColor(backdisk);
		
      switch (style)
      {
         case 0:  // bubbles
            g.fillOval(screenX - s2, screenY - s2, size, size);
            if (fillBoxes)
            	g.fillRect(screenX - s2, screenY - s2, size, size);
            break;

         default:  // boxes
            g.fillRect(screenX - s2, screenY - s2, size, size);
            break;
      }
      
      g.setColor(textColor);
		g.drawString(label, screenX - (r.width / 2), screenY - r.y - (r.height / 2));
		if (debugLevel > 0) { Output.println(decode("") + this + decode("") + r); } 
	}


	// the texts of this class are stored xor-masked
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0:  key = 54;  break;
				case 1:  key = 103; break;
				case 2:  key = 98;  break;
				case 3:  key = 114; break;
				default: key = 106; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars);
	}
}
