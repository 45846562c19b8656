package drabeVan.view;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;

import drabeVan.Theme;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.nio.FloatBuffer;

import javax.swing.JPanel;

/**
 * Panel that renders surface data as a 3D table inside a box bw wide, sw deep and h high, centred
 * on the origin. Dragging rotates, Ctrl-drag zooms and a right click toggles filled or wire
 * display.
 */
public class Advanced3DTable extends JPanel implements GLEventListener,
		MouseListener, MouseMotionListener {
	private GLJPanel glJPanel;
	private GLU glu;
	private GLUT glut;
	private GLCapabilities caps;
	private Advanced3DSurface surface;
	// control points for the back grid
	private float[] backGridCtrlPts;
	// buffer for the grid along the back of the surface
	private FloatBuffer backGridBuf;
	// control points for the side grid
	private float[] sideGridCtrlPts;
	// buffer for the grid along the side of the surface
	private FloatBuffer sideGridBuf;
	// control points for the bottom grid
	private float[] bottomGridCtrlPts;
	// buffer for the grid along the bottom of the surface
	private FloatBuffer bottomGridBuf;
	// control points for the surface
	private float[] dataGridCtrlPts;
	private float[] dataGridNormals;
	/**
	 * True draws lit, filled quads and false draws a wireframe. A right click toggles it.
	 */
	private boolean gridFill = true;
	private float scaleMax;
	private float colorMax;
	private float scaleColorMax;
	private int axisRowVals;
	private int axisColVals;
	/**
	 * Number of intervals on the vertical value axis. Value labels sit at i/4 of dataMax.
	 */
	private int axishVals = 4;
	private int rowVals;
	private int colVals;
	private float bw;
	private float sw;
	private float h;
	/**
	 * th is the camera azimuth and ph the elevation, both in degrees. radius is the camera
	 * distance from the origin.
	 */
	private float th = 0;
	private float ph = 30;
	private float radius = 16;
	private float dataMax;
	private String dataType;

	// vertex colorer
	private Advanced3DTableVertexColorer vertexColorer = new Advanced3DTableVertexColorer();

	// mouse drag position
	private int mouseX;
	private int mouseY;

	public Advanced3DTable() {
		// initialize the 3D engine
		glu = new GLU();
		glut = new GLUT();
		// create the JOGL canvas
		GLProfile profile = GLProfile.getDefault();
		caps = new GLCapabilities(profile);
		caps.setDoubleBuffered(true);
		caps.setHardwareAccelerated(true);
		glJPanel = new GLJPanel(caps);
		// set panel attributes
		setLayout(new GridLayout());
		// attach JOGL listeners to the canvas
		glJPanel.addGLEventListener(this);
		glJPanel.addMouseListener(this);
		glJPanel.addMouseMotionListener(this);
		// add the canvas to the panel
		add(glJPanel);
	}

	public void setCameraDistance(float cameraDistance) {
		radius = cameraDistance;
		glJPanel.repaint();
	}

	public void copyCamera(Advanced3DTable table) {
		th = table.th;
		ph = table.ph;
		radius = table.radius;
		gridFill = table.gridFill;
		glJPanel.repaint();
	}

	public void init(GLAutoDrawable glAutoDrawable) {
		// get the background color
		float backgroundColor[] = new float[3];
		// Needs a parent container when GL initialises, so the canvas clear colour matches the
		// surrounding background.
		getParent().getBackground().getColorComponents(backgroundColor);
		// get the context
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// set rendering properties
		gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
		gl.glClearColor(backgroundColor[0], backgroundColor[1],
				backgroundColor[2], 1.0f);
		// set the viewport
		gl.glViewport(0, 0, glJPanel.getWidth(), glJPanel.getHeight());
		// lighting initialization
		int light = GL2.GL_LIGHT0;
		// light values
		float light_ambient0 = .30f, light_diffuse0 = .70f, light_specular0 = 1.00f, light_specular1 = .60f;
		float ambient[] = { light_ambient0, light_ambient0, light_ambient0, 1.0f };
		float diffuse[] = { light_diffuse0, light_diffuse0, light_diffuse0, 1.0f };
		float specular[] = { light_specular0, light_specular1, 0.0f, 1.0f };
		// w = 1 makes this a positional light 15 units above the table, not a directional one.
		float position[] = { 0.0f, 15.0f, 0.0f, 1.0f };
		// global ambient light source
		float lmodel_ambient = 0.00f;
		float lmodel_color0 = lmodel_ambient;
		float lmodel_color1 = lmodel_ambient;
		float lmodel_color2 = lmodel_ambient;
		float lmodel_color3 = 1.0f;
		float lmodel_ambientf[] = { lmodel_color0, lmodel_color1, lmodel_color2,
				lmodel_color3 };
		// Zero global ambient, so all ambient light comes from LIGHT0.
		gl.glLightModelfv(GL2.GL_LIGHT_MODEL_AMBIENT, lmodel_ambientf, 0);
		// enable lighting
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glEnable(light);
		// define the light
		gl.glLightfv(light, GL2.GL_AMBIENT, ambient, 0);
		gl.glLightfv(light, GL2.GL_DIFFUSE, diffuse, 0);
		gl.glLightfv(light, GL2.GL_SPECULAR, specular, 0);
		gl.glLightfv(light, GL2.GL_POSITION, position, 0);
		// surface material initialization
		float emission_specular = 0;
		float mat_00 = emission_specular;
		float mat_01 = emission_specular;
		float mat_02 = emission_specular;
		float mat_03 = 1.0f;
		float emission[] = { mat_00, mat_01, mat_02, mat_03 };
		// ambient and diffuse coefficients of the surface
		float surface_ambient = .10f;
		float mat_w00 = surface_ambient;
		float mat_w01 = surface_ambient;
		float mat_w02 = surface_ambient;
		float mat_w03 = 1.0f;
		float ambientSurface[] = { mat_w00, mat_w01, mat_w02, mat_w03 };
		// specular coefficients of the surface
		float surface_specular = .25f;
		float mat_shininess = 16.0f;
		float mat_c00 = surface_specular;
		float mat_c01 = surface_specular;
		float mat_c02 = surface_specular;
		float mat_c03 = 1.0f;
		float specularSurface[] = { mat_c00, mat_c01, mat_c02, mat_c03 };
		// set up the surface
		gl.glEnable(GL2.GL_COLOR_MATERIAL);
		gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, emission, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE,
				ambientSurface, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specularSurface,
				0);
		gl.glMateriali(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS,
				(int) mat_shininess);
	}

	public void reshape(GLAutoDrawable glAutoDrawable, int x, int y, int width,
			int height) {
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// set the viewport
		gl.glViewport(x, y, width, height);
		// set the background
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		// set the camera
		setCamera(gl, glu);
	}

	public void displayChanged(GLAutoDrawable glAutoDrawable,
			boolean modeChanged, boolean deviceChanged) {
	}

	public void display(GLAutoDrawable glAutoDrawable) {
		// get the context
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// clear the background
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		// Depth test is enabled every frame so the surface, grids and labels hide each other
		// correctly.
		gl.glEnable(GL.GL_DEPTH_TEST);
		// clear the matrix
		gl.glLoadIdentity();
		// nothing to draw without data
		if (dataGridCtrlPts == null) {
			gl.glFlush();
			return;
		}
		// position the camera
		gl.glPushMatrix();
		setCamera(gl, glu);
		// smooth shading with normalized normals
		gl.glShadeModel(GL2.GL_SMOOTH);
		// Rescales normals to unit length so lighting is not skewed by their magnitude.
		gl.glEnable(GL2.GL_NORMALIZE);
		// draw the data grid
		if (gridFill)
			drawFilledDataGrid(glAutoDrawable);
		else
			drawDataGrid(glAutoDrawable);
		// draw the axis grids
		drawAxisGrid(glAutoDrawable, axisColVals, axishVals, backGridBuf, 6,
				Theme.plotLine().getColorComponents(new float[3]));
		drawAxisGrid(glAutoDrawable, axishVals, axisRowVals, sideGridBuf, 6,
				Theme.plotLine().getColorComponents(new float[3]));
		drawAxisGrid(glAutoDrawable, axisColVals, axisRowVals, bottomGridBuf, 6,
				Theme.plotLine().getColorComponents(new float[3]));
		// draw the axis labels
		drawAxisLabels(glAutoDrawable);
		// restore the matrix
		gl.glPopMatrix();
		// render
		gl.glFlush();
	}

	private void setCamera(GL2 gl, GLU glu) {
		// convert degrees to radians
		float th = (float) Math.toRadians(this.th);
		float ph = (float) Math.toRadians(this.ph);
		// convert from polar coordinates to camera coordinates
		float ex = -radius * (float) Math.sin(th) * (float) Math.cos(ph);
		float ey = radius * (float) Math.sin(ph);
		float ez = radius * (float) Math.cos(th) * (float) Math.cos(ph);
		// aspect ratio
		float aspect;
		// A zero-height panel would divide by zero, so width alone is used as the aspect.
		if (glJPanel.getHeight() == 0)
			aspect = (float) glJPanel.getWidth();
		else
			aspect = (float) glJPanel.getWidth() / (float) glJPanel.getHeight();
		// set camera projection (field of view)
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		// The far plane at 100 holds the largest Ctrl-drag radius of 50.
		glu.gluPerspective(30.0, aspect, .1, 100.0);
		// set camera position and orientation
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		glu.gluLookAt(ex, ey, ez, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
	}

	public void create3DTable(double data[][],
			Advanced3DSurface.Axis xAxis, Advanced3DSurface.Axis yAxis,
			float bw, float sw, float h, float dataMax, float colorMax,
			String dataType) {
		// create the surface data
		surface = new Advanced3DSurface(data, xAxis, yAxis);
		this.bw = bw;
		this.sw = sw;
		this.h = h;
		this.dataMax = dataMax;
		this.dataType = dataType;
		// determine scales and intervals
		scaleMax = h;
		this.colorMax = colorMax;
		axisRowVals = surface.yIntervals();
		axisColVals = surface.xIntervals();
		rowVals = surface.xPoints() - 1;
		colVals = surface.yPoints() - 1;
		// World height that maps to the top of the colour scale. For example colorMax 80, dataMax
		// 100 and h 4 give 3.2. Heights above it give a heat ratio above 1.
		scaleColorMax = (colorMax / dataMax) * h;
		// create the data buffer
		dataGridCtrlPts = surface.grid(bw, sw, h, dataMax);
		dataGridNormals = Advanced3DSurface.normals(dataGridCtrlPts,
				surface.xPoints(), surface.yPoints());
		// create the axis buffers
		createAxisBuffers(bw, sw, h);
		// display the data
		glJPanel.repaint();
	}

	public void erase3DTable() {
		// remove the data
		dataGridCtrlPts = null;
		surface = null;
		glJPanel.repaint();
	}

	/**
	 * The bilinear map is evaluated as a line mesh, giving a flat ruled grid between the 4
	 * corners.
	 */
	private void drawAxisGrid(GLAutoDrawable glAutoDrawable, int uOrder,
			int vOrder, FloatBuffer controlPoints, int typeDim, float color[]) {
		GL2 gl = glAutoDrawable.getGL().getGL2();
		gl.glPushMatrix();
		gl.glColor3f(color[0], color[1], color[2]);
		gl.glEnable(GL2.GL_MAP2_VERTEX_3);
		gl.glMap2f(GL2.GL_MAP2_VERTEX_3, 0.0f, 1.0f, 3, 2, 0.0f, 1.0f,
				typeDim, 2, controlPoints);
		gl.glMapGrid2f(uOrder, 0.0f, 1.0f, vOrder, 0.0f, 1.0f);
		gl.glEvalMesh2(GL2.GL_LINE, 0, uOrder, 0, vOrder);
		gl.glDisable(GL2.GL_MAP2_VERTEX_3);
		gl.glPopMatrix();
	}

	private static void setLabelColor(GL2 gl) {
		float color[] = Theme.chartText().getColorComponents(new float[3]);
		gl.glColor3f(color[0], color[1], color[2]);
	}

	private void renderStrokeString(GL2 gl, int fontId, String str) {
		// center the text horizontally
		gl.glTranslatef(
				-(float) glut.glutStrokeLength(fontId, str) / 2.0f, 0.0f,
				0.0f);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			glut.glutStrokeCharacter(fontId, c);
		}
	}
	
	// Label text for value-axis tick i: its share of dataMax, truncated to an integer.
	private String valueLabel(int i) {
		// For example i=1, axishVals=4 and dataMax=250 give 62.5, shown as "62".
		return Integer.toString((int) (((float) i / (float) axishVals) * dataMax));
	}

	// Approximate rendered width of label text in world units at the
	// 0.002 label scale.
	private float labelWidth(String label) {
		return glut.glutStrokeLength(GLUT.STROKE_MONO_ROMAN, label) * 0.002f;
	}

	// Draw only every other label when an axis has more than 16 ticks.
	private static int labelStep(int tickCount) {
		return tickCount > 16 ? 2 : 1;
	}

	private void drawAxisLabels(GLAutoDrawable glAutoDrawable) {
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// get the axis
		Advanced3DSurface.Axis xAxis = surface.xAxis();
		Advanced3DSurface.Axis yAxis = surface.yAxis();
		// draw the x-axis labels
		for (int i = 0; i < surface.columns(); i += labelStep(surface.columns())) {
			gl.glPushMatrix();
			gl.glTranslatef(surface.xPosition(i, bw), -h / 2, sw / 2 + sw / 8);
			gl.glRotatef(-90, 1, 0, 0);
			gl.glRotatef(90, 0, 0, 1);
			// A Z scale of 0 flattens the stroke glyphs into the label plane.
			gl.glScalef(0.002f, 0.002f, 0.0f);
			setLabelColor(gl);
			renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, xAxis.label(i));
			gl.glPopMatrix();
		}
		// draw the x-axis title
		gl.glPushMatrix();
		gl.glTranslatef(0, -h / 2, sw / 2 + sw / 8 + .8f);
		gl.glRotatef(-90, 1, 0, 0);
		gl.glScalef(0.00175f, 0.00175f, 0.0f);
		setLabelColor(gl);
		renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, xAxis.name);
		gl.glPopMatrix();
		// Find the widest row label so the title below is placed clear of it.
		float rowLabelWidth = 0;
		// draw the z-axis labels
		for (int i = 0; i < surface.rows(); i += labelStep(surface.rows())) {
			rowLabelWidth = Math.max(rowLabelWidth, labelWidth(yAxis.label(i)));
			gl.glPushMatrix();
			gl.glTranslatef(-(bw / 2 + sw / 6), -h / 2, surface.yPosition(i, sw));
			gl.glRotatef(-90, 1, 0, 0);
			gl.glScalef(0.002f, 0.002f, 0.0f);
			setLabelColor(gl);
			renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, yAxis.label(i));
			gl.glPopMatrix();
		}
		// draw the z-axis title
		gl.glPushMatrix();
		// Row labels are centred at -(bw/2+sw/6), so half the widest one plus 0.35 is added to
		// clear them. For example a 0.6-wide label moves the title out by 0.65 more.
		gl.glTranslatef(-(bw / 2 + sw / 6 + rowLabelWidth / 2 + .35f), -h / 2, 0);
		gl.glRotatef(-90, 1, 0, 0);
		gl.glRotatef(90, 0, 0, 1);
		gl.glScalef(0.00175f, 0.00175f, 0.0f);
		setLabelColor(gl);
		renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, yAxis.name);
		gl.glPopMatrix();
		// Find the widest value label so the title is placed clear of it; the
		// value labels run horizontally along X, so measure width directly.
		float valueLabelWidth = 0;
		// draw the y-axis labels and values
		for (int i = 1; i < (axishVals + 1); i++) {
			valueLabelWidth = Math.max(valueLabelWidth, labelWidth(valueLabel(i)));
			gl.glPushMatrix();
			gl.glTranslatef(-(bw / 2 + sw / 6), -h / 2 + (i * h / axishVals), -sw / 2);
			gl.glScalef(0.002f, 0.002f, 0.0f);
			setLabelColor(gl);
			renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, valueLabel(i));
			gl.glPopMatrix();
		}
		// draw the y-axis title (rotated onto the Y axis, reads upward)
		gl.glPushMatrix();
		gl.glTranslatef(-(bw / 2 + sw / 6 + valueLabelWidth / 2 + .35f), 0, -sw / 2);
		gl.glRotatef(90, 0, 0, 1);
		gl.glScalef(0.00175f, 0.00175f, 0.0f);
		setLabelColor(gl);
		renderStrokeString(gl, GLUT.STROKE_MONO_ROMAN, dataType);
		gl.glPopMatrix();
	}

	private void drawDataGrid(GLAutoDrawable glAutoDrawable) {
		// get the context
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// draw the data
		gl.glPushMatrix();
		for (int i = 0; i < rowVals + 1; i++) {
			gl.glBegin(GL2.GL_LINE_STRIP);
			for (int j = 0; j < colVals + 1; j++) {
				int ij = ((i * (colVals + 1)) + j) * 3;
				// Colour uses the unclamped height shifted from [-h/2, h/2] to [0, h], so clamped
				// peaks still show their true heat.
				gl.glColor3fv(vertexColorer.colorVertex(
						dataGridCtrlPts[ij + 1] + (scaleMax / 2), scaleColorMax));
				// clamp the height to the top of the table
				float viewHeight = dataGridCtrlPts[ij + 1];
				if (viewHeight > (scaleMax / 2))
					viewHeight = (scaleMax / 2);
				gl.glVertex3f(dataGridCtrlPts[ij],
						viewHeight,
						dataGridCtrlPts[ij + 2]);
			}
			gl.glEnd();
		}
		for (int j = 0; j < colVals + 1; j++) {
			gl.glBegin(GL2.GL_LINE_STRIP);
			for (int i = 0; i < rowVals + 1; i++) {
				int ij = (j + (i * (colVals + 1))) * 3;
				gl.glColor3fv(vertexColorer.colorVertex(
						dataGridCtrlPts[ij + 1] + (scaleMax / 2), scaleColorMax));
				// clamp the height to the top of the table
				float viewHeight = dataGridCtrlPts[ij + 1];
				if (viewHeight > (scaleMax / 2))
					viewHeight = (scaleMax / 2);
				gl.glVertex3f(dataGridCtrlPts[ij],
						viewHeight,
						dataGridCtrlPts[ij + 2]);
			}
			gl.glEnd();
		}
		gl.glPopMatrix();
	}
	
	private void drawFilledDataGrid(GLAutoDrawable glAutoDrawable) {
		// get the context
		GL2 gl = glAutoDrawable.getGL().getGL2();
		// size of a row in the grid
		int rowSize = (colVals + 1) * 3;
		// draw the data
		gl.glPushMatrix();
		// raise polys over lines
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		gl.glPolygonOffset(1.0f, 1.0f);
		gl.glBegin(GL2.GL_QUADS);
		// Each quad joins vertex ij with its right neighbour (+3) and the same two in the next row
		// (+rowSize). That gives rowVals × colVals quads.
		for (int i = 0; i < rowVals; i++) {
			for (int j = 0; j < colVals; j++) {
				int ij = ((i * (colVals + 1)) + j) * 3;
				// North east
				filledVertex(gl, ij);
				// North west
				filledVertex(gl, ij + 3);
				// South west
				filledVertex(gl, ij + rowSize + 3);
				// South east
				filledVertex(gl, ij + rowSize);
			}
		}
		gl.glEnd();
		gl.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
		gl.glPopMatrix();
	}
	
	private void filledVertex(GL2 gl, int ij) {
		// provide the normal
		gl.glNormal3f(dataGridNormals[ij], dataGridNormals[ij + 1], dataGridNormals[ij + 2]);
		// provide the color
		gl.glColor3fv(vertexColorer.colorVertex(
				dataGridCtrlPts[ij + 1] + (scaleMax / 2), scaleColorMax));
		// clamp the height to the top of the table
		float viewHeight = dataGridCtrlPts[ij + 1];
		if (viewHeight > (scaleMax / 2))
			viewHeight = (scaleMax / 2);
		// provide the position
		gl.glVertex3f(dataGridCtrlPts[ij],
				viewHeight,
				dataGridCtrlPts[ij + 2]);
	}

	private void createAxisBuffers(float bw, float sw, float h) {
		// create the back grid control points
		backGridCtrlPts = new float[] { -bw / 2, -h / 2, -sw / 2, bw / 2,
				-h / 2, -sw / 2, -bw / 2, h / 2, -sw / 2, bw / 2, h / 2,
				-sw / 2, };
		backGridBuf = FloatBuffer.wrap(backGridCtrlPts);
		// create the right grid control points
		sideGridCtrlPts = new float[] { bw / 2, -h / 2, -sw / 2, bw / 2,
				h / 2, -sw / 2, bw / 2, -h / 2, sw / 2, bw / 2, h / 2, sw / 2, };
		sideGridBuf = FloatBuffer.wrap(sideGridCtrlPts);
		// create the bottom grid control points
		bottomGridCtrlPts = new float[] { -bw / 2, -h / 2, -sw / 2, bw / 2,
				-h / 2, -sw / 2, -bw / 2, -h / 2, sw / 2, bw / 2, -h / 2,
				sw / 2, };
		bottomGridBuf = FloatBuffer.wrap(bottomGridCtrlPts);
	}

	// -----------------------------------------------------------------------
	// MouseListener and MouseMotionListener interfaces
	// -----------------------------------------------------------------------

	@Override
	public void mouseDragged(MouseEvent e) {
		// Right drags are ignored because the right button is reserved for the fill toggle on
		// click.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK)
			return;
		if ((e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK) {
			// adjust the camera distance
			radius += (float) (e.getY() - mouseY) / (float) 128.0;
			if (radius < 5)
				radius = 5;
			if (radius > 50)
				radius = 50;
			// The reference point is updated after each step so the next drag event applies only
			// its own delta.
			mouseX = e.getX();
			mouseY = e.getY();
			glJPanel.repaint();
			return;
		}
		// rotation angle
		th += (e.getX() - mouseX);
		th %= 360;
		ph += (e.getY() - mouseY);
		// maximum elevation angle
		if (ph >= 89.9f)
			ph = 89.9f;
		if (ph <= (float) -89.9)
			ph = (float) -89.9;
		mouseX = e.getX();
		mouseY = e.getY();
		glJPanel.repaint();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
			gridFill = !gridFill;
			glJPanel.repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// record the mouse position
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	public void dispose(GLAutoDrawable glAutoDrawable) {
	}
}
