/*
 * Draws a fading trail of white triangles along touch points, reusing TriangleShape instances from
 * a pool attached to the base entity. Each update call first turns the first two points into one
 * triangle. It then extends the trail from the last two points with a pair of triangles joining
 * the previous triangle's edge to a new edge. Every drawn triangle loses alpha until it returns to
 * the pool, while clearPoints empties the trail at once.
 */
package com.dorrinex.andengine.lib.blade;

import android.graphics.PointF;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Blade {
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	protected Entity _base;
	protected int nbTriangles;

	protected ArrayList<PointF> points = new ArrayList<PointF>();
	
	/**
	 * Every triangle ever created, used or free; the list only grows.
	 */
	protected ArrayList<TriangleShape> whiteTriangles = new ArrayList<TriangleShape>();
	/**
	 * Visible, fading triangles in drawing order; the last one supplies the edge the next pair
	 * starts from.
	 */
	protected ArrayList<TriangleShape> drawWhiteTriangles = new ArrayList<TriangleShape>();

	// ===========================================================
	// Constructors
	// ===========================================================

	public Blade(Entity mainScene)
	{
		// Init
		this._base = mainScene;
	}
	
	
	/**
	 * Must run before drawing: fills the pool with 75 white, zero-size triangles attached to the
	 * base entity.
	 */
	public void init()
	{	
		
		whiteTriangles.clear();

		for (int i=0; i<75; i++) {
			whiteTriangles.add( new TriangleShape(0, 0, new float[] {0,0, 
										 0, 0,
										 0, 0}) );
		}
		
		for (TriangleShape t : whiteTriangles) {
			t.setColor(1.0f, 1.0f, 1.0f);
			this._base.attachChild(t);
		}
	}
	
	public void update()
	{	
		// After clearPoints, the first two points of the new list start a fresh trail.
		if (this.drawWhiteTriangles.size() == 0 && this.points.size() >= 2) {		
			this.drawFirstTriangle();		
		}

		// createWhiteTriangles reads the last drawn triangle, so at least one must exist.
		if (this.points.size() > 2 && this.drawWhiteTriangles.size() > 0) {
			this.drawTriangles();
		}
		
		synchronized (this.drawWhiteTriangles) {
			
			for (TriangleShape t : this.drawWhiteTriangles) {
				
				// A triangle starting at alpha 1 reaches zero after about 34 updates, and its
				// vertices then collapse to the origin.
				t.setAlpha(t.getAlpha()-0.03f);
				
				if (t.getAlpha() <= 0) {
					t.changeVertices(new float[] {0,0, 
											 0, 0,
											 0, 0});
				}
			
			}	
		}
		
		synchronized (this.drawWhiteTriangles) {
			
			// Walks backwards so removals do not shift entries still to visit; freed triangles get
			// alpha 1 back before rejoining the pool.
			for (int l = this.drawWhiteTriangles.size() - 1 ; l >= 0  ; l--) {
				
				TriangleShape t = drawWhiteTriangles.get(l);
				
				if (t.getAlpha() <= 0) {
					
					t.setAlpha(1);
					t.setUsed(false);
					drawWhiteTriangles.remove(t);
				}	
			}	
		}
		
		
		
	}
	
	/**
	 * The perpendicular comes from the signs of AB, so directions snap to eight and the base sits
	 * one unit each side of B. Example: A (0,0), B (10,5) gives B1 (9,6) and B2 (11,4); equal
	 * points collapse the triangle onto B.
	 */
	public void drawFirstTriangle()
	{
		PointF A = this.points.get(0);
		PointF B = this.points.get(1);
		
		// Direction de A vers B
		Direction AB = new Direction(B.x - A.x, B.y - A.y); 

		// Calcul la direction perpendiculaire de AB
		float ABX = Math.signum(AB.x);
		float ABY = Math.signum(AB.y);
		
		// Directions perpendiculaires de passant par B
		Direction BB1 = new Direction( (ABY), (-ABX) );
		Direction BB2 = new Direction( (-ABY), (ABX) );

		// Position des points pour le triangle
		PointF B1 = new PointF(B.x + BB2.x, B.y + BB2.y);
		PointF B2 = new PointF(B.x + BB1.x, B.y + BB1.y);
	
		

			TriangleShape freeTriangle = this.getFreeWhiteTriangle();
			freeTriangle.changeVertices(new float[] {A.x, A.y, 
		 			 			 B1.x, B1.y,
		 			 			 B2.x, B2.y});


		    

			this.drawWhiteTriangles.add(freeTriangle);
		
	}
	
	public void drawTriangles()
	{
		PointF A = this.points.get(this.points.size()-2);
		PointF B = this.points.get(this.points.size()-1);
		
		// Direction de A vers B
		Direction AB = new Direction(B.x - A.x, B.y - A.y); 
		
		this.createWhiteTriangles(A, B, AB);
	}
	
	
	/**
	 * The two triangles together cover the quadrilateral between the last drawn triangle's edge
	 * and a new edge 3 units each side of B. Example: A (0,0), B (10,5) gives B1 (7,8) and B2
	 * (13,2).
	 */
	private void createWhiteTriangles(PointF A, PointF B, Direction AB)
	{	
		float widthBase = 3;
	
		// Calcul la direction perpendiculaire de AB
		float ABX = Math.signum(AB.x) * widthBase;
		float ABY = Math.signum(AB.y) * widthBase;
		
		// Directions perpendiculaires passant par B
		Direction BB1 = new Direction( (ABY), (-ABX) );
		Direction BB2 = new Direction( (-ABY), (ABX) );
		
		// Position des points pour le triangle
		PointF B1 = new PointF(B.x + BB2.x, B.y + BB2.y);
		PointF B2 = new PointF(B.x + BB1.x, B.y + BB1.y);
	
		
		PointF oldB1 = this.drawWhiteTriangles.get(this.drawWhiteTriangles.size() - 1).getB1();
		PointF oldB2 = this.drawWhiteTriangles.get(this.drawWhiteTriangles.size() - 1).getB2();
		
			TriangleShape freeTriangle = this.getFreeWhiteTriangle();
			freeTriangle.changeVertices(new float[] {oldB2.x, oldB2.y, 
										 oldB1.x, oldB1.y,
		 			 			 B2.x, B2.y});

			
			TriangleShape freeTriangle2 = this.getFreeWhiteTriangle();
			freeTriangle2.changeVertices(new float[] {oldB1.x, oldB1.y,
		 			 			 B1.x, B1.y,  
		 			 			 B2.x, B2.y});
			

		synchronized (this.drawWhiteTriangles) {
			
			this.drawWhiteTriangles.add(freeTriangle);
			this.drawWhiteTriangles.add(freeTriangle2);
		}	
	}
	
	/**
	 * When every pooled triangle is taken, a new one is created, attached and returned, so the
	 * pool grows past 75 and never shrinks.
	 */
	public TriangleShape getFreeWhiteTriangle()
	{
		for (TriangleShape t : this.whiteTriangles) {
			
			if (!t.isUsed()) {
				t.setUsed(true);
				return t;
			}
		
		}			
		
		this.whiteTriangles.add( new TriangleShape(0, 0, new float[] {0,0, 
				  0, 0,
				  0, 0}) );
		this._base.attachChild(this.whiteTriangles.get(this.whiteTriangles.size()-1));
		TriangleShape t = this.whiteTriangles.get(this.whiteTriangles.size()-1);
		t.setUsed(true);
		return t;		
		
	}
	
	public void drawLastTriangle()
	{
		
		
		
		
	}
	
	// ===========================================================
	// Getter and Setter
	// ===========================================================
	
	public void addPoint(TouchEvent t)
	{
		this.points.add( new PointF(t.getX(), t.getY()) );
	}
	
	public ArrayList<PointF> getPoints()
	{
		return points;
	}
	
	/**
	 * Ends the trail immediately: each drawn triangle returns to the pool collapsed, at full alpha
	 * and free, instead of fading.
	 */
	public void clearPoints()
	{
		synchronized (this.points) {
			this.getPoints().clear();
		}
		
		synchronized (this.drawWhiteTriangles) {
			for (TriangleShape t : this.drawWhiteTriangles) {
				
				t.changeVertices(new float[] {0,0, 
						 0, 0,
						 0, 0});
				t.setAlpha(1);
				t.setUsed(false);
			}
			this.drawWhiteTriangles.clear();
		}	
		
	}


}
