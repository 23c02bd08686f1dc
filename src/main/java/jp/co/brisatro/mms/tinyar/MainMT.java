/*
 * Shows a loaded model in a jME scene and turns it with the Android activity's rotation and
 * gravity readings through three nested nodes: modelRoot, then uprightNode, then headingNode.
 * selectModel and selectMotion first clear the current state on the calling thread. They then show
 * a progress dialog on the UI thread, load assets on a new background thread, and enqueue a
 * Callable so the scene and simulation setup run on the render thread. simpleUpdate does nothing
 * until simulation is set. After that it smooths the orientation and, while autoPlay is false,
 * keeps simulation in step with the music position. Fields such as model, motion, physicsControl,
 * simulation, autoPlay and zoomScale are written from several of these threads.
 */
package jp.co.brisatro.mms.tinyar;

import android.opengl.GLES20;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetNotFoundException;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.TouchInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.system.android.JmeAndroidSystem;
import com.jme3.texture.plugins.AndroidImageLoader;
import com.jme3.texture.plugins.AndroidTGALoader;
import com.jme3.util.BufferUtils;
import com.jme3.util.TempVars;

import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import projectkyoto.a.a.ac;
import projectkyoto.a.a.ad;
import projectkyoto.jme3.mmd.b.c_2;
import projectkyoto.jme3.mmd.b_2;
import projectkyoto.jme3.mmd.c.d_2;
import projectkyoto.jme3.mmd.c.h;
import projectkyoto.jme3.mmd.g;
import projectkyoto.jme3.mmd.o;

public class MainMT extends SimpleApplication {

	public static final Logger log;
	/**
	 * Four core threads; this executor is passed to every h that is built, and destroy shuts it
	 * down after super.destroy.
	 */
	ScheduledThreadPoolExecutor executor;
	/**
	 * physicsControl and simulation are cleared together on every reset; a null simulation makes
	 * simpleUpdate return at once.
	 */
	h physicsControl;
	d_2 simulation;
	c_2 mmdEngine;
	BitmapText statusText;
	g model;// モデル
	ad motion;// モーション
	Node modelRoot;// 仮想空間上の表示開始位置
	Node uprightNode;// 表示を直立させるためのノード
	Node headingNode;// 仮想空間の向きを指定するためのノード
	String modelPath;// モデルファイルのパス
	String motionPath;// モーションファイルへのパス
	/**
	 * Zero keeps edgeFilter out of the viewport, both in simpleInitApp and in setEdgeSize.
	 */
	float edgeSize;// エッジのサイズ
	long startTime;
	long lastSyncTime;
	int pendingCount;
	b_2 edgeFilter;

	/**
	 * Kept across frames: updateOrientation moves it a fraction of the way toward the inverted
	 * device rotation on each update.
	 */
	Quaternion smoothedRotation = new Quaternion();// 前回の傾き

	/**
	 * Resolved through the FileLocator that simpleInitApp registers at "/", so these are absolute
	 * file paths.
	 */
	String[] modelPaths = new String[] {
			"/Model/sora/sora_act2.5.pmd",
			"/Model/pawn/pawn.pmd"};

	String[] motionPaths = new String[] {
			"/motion/koshihuri.vmd"};

	/**
	 * A negative index makes the loaders keep the current modelPath or motionPath instead of
	 * reading from these arrays; failed loads set it to -1.
	 */
	int modelIndex = 0;
	int motionIndex = 0;

	boolean ready = true;
	boolean loading = false;

	/**
	 * Set on press and cleared by a pinch, so a release that ends a pinch does not toggle
	 * playback.
	 */
	boolean tapping = false;
	/**
	 * Kept between 0.3 and 3 by pinchListener and applied to modelRoot's scale on every
	 * orientation update.
	 */
	float zoomScale = 1.0f;

	static {
		// Raising the "com" logger to WARNING hides info messages from the loggers beneath it,
		// such as the jME ones.
		Logger.getLogger("com").setLevel(Level.WARNING);
		log = Logger.getLogger(MainMT.class.getName());
	}

	public MainMT() {
		this.executor = new ScheduledThreadPoolExecutor(4);
		this.startTime = 0;
		this.lastSyncTime = 0;
		this.pendingCount = 0;
	}

	/**
	 * Converts the activity's rotationMatrix to a normalized quaternion, inverts it, copies it
	 * into worldRot and returns worldRot; it also applies zoomScale to modelRoot. The TempVars
	 * must be released in finally because they are borrowed from a per-thread pool.
	 */
	Quaternion readDeviceRotation(Quaternion worldRot) {

		// calculate rotation in world space
		TempVars vars = TempVars.get();
		try {
			MainActivity m = (MainActivity) JmeAndroidSystem.getActivity();

			// prepare scale
			modelRoot.setLocalScale(zoomScale);

			vars.tempMat4.set(m.rotationMatrix);
			vars.tempMat4.toRotationQuat(vars.quat1);
			vars.quat1.normalizeLocal();

			// use the inverted device rotation
			vars.quat1.inverseLocal();

			// fill return variable
			worldRot.set(vars.quat1);
		} finally {
			vars.release();
		}

		return worldRot;

	}

	/**
	 * Works out a heading. The X axis is mapped through the device rotation and through the
	 * gravity rotation, and the device rotation is turned about their cross product by the angle
	 * between them; the result goes to modelRoot. The sign of that angle is then chosen from the
	 * mapped Z axis, and initialRotation is stored as a turn of that angle about Y. For example,
	 * two mapped X vectors 90 degrees apart give angle ≈ 1.571.
	 */
	void calibrateOrientation() {

		// calcurate calib rotation

		TempVars vars = TempVars.get();
		try {

			// read current world rotation
			readDeviceRotation(vars.quat1);
			computeGravityRotation(vars.quat2);

			// Once the raw sensor readings are supplied,
			// calibrate function can be called any time to set the new orientation
			// as origin.

			vars.vect1.set(1.0f, 0.0f, 0.0f); // X-axis
			vars.quat1.mult(vars.vect1, vars.vect2);
			vars.quat2.mult(vars.vect1, vars.vect3);

			vars.vect2.normalizeLocal();
			vars.vect3.normalizeLocal();

			float angle = vars.vect2.angleBetween(vars.vect3);
			vars.vect2.cross(vars.vect3, vars.vect4);
			vars.vect4.normalizeLocal();

			// quat2 is overwritten here and then multiplied onto quat1 from the left (quat1 =
			// quat2 * quat1).
			vars.quat2.fromAngleAxis(angle, vars.vect4);
			vars.quat2.mult(vars.quat1, vars.quat1);

			modelRoot.setLocalRotation(vars.quat1);

			vars.vect1.set(0.0f, 0.0f, 1.0f); // Z-axis
			vars.quat1.mult(vars.vect1, vars.vect2);
			vars.vect2.normalizeLocal();
			// The threshold is in radians, so about 57 degrees.
			if (vars.vect4.angleBetween(vars.vect2) > 1.0f)
				angle = -angle;// 反転していれば角度を反転

			initialRotation = new Quaternion();// update
			initialRotation.fromAngleAxis(angle, new Vector3f(0, 1, 0));

		} finally {
			vars.release();
		}
	}

	/**
	 * Goes to the live simulation only when one exists. Otherwise it is kept for the next load.
	 */
	public void setAccuracy(final float value) {
		log.info("setAccuracy:" + value);
		this.accuracy = value;

		// accuracy is also read by both loaders' Callables, so a value set while no physicsControl
		// exists takes effect at the next load.
		if (physicsControl != null) {
			physicsControl.a();
			simulation.b(value);
		}
	}

	/**
	 * Synchronized on this. The old model is detached and its control removed on the calling
	 * thread, before any loading starts.
	 */
	public synchronized void selectModel(final int index) {
		loading = true;
		this.modelIndex = index;
		// Indices past the end wrap to 0. A negative index keeps the current modelPath.
		if (this.modelIndex >= modelPaths.length)
			this.modelIndex = 0;

		if (model != null) {
			if (physicsControl != null)
				physicsControl.a();

			headingNode.detachChild(model);
			if (physicsControl != null) {
				model.removeControl(h.class);
				mmdEngine.a().b(model);
				physicsControl = null;
				simulation = null;
			}

			model = null;
		}

		// clear cache
		((DesktopAssetManager) assetManager).clearCache();
		Runtime.getRuntime().gc();
		Runtime.getRuntime().runFinalization();

		final MainActivity activity = ((MainActivity) JmeAndroidSystem.getActivity());

		// The dialog must be shown on the UI thread, while the slow loading runs on a new thread
		// so the UI thread is not held up.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.show();

				Runnable run = new Runnable() {
					@Override
					public void run() {

						final int MAX_TRIAL = 2;
						Throwable exception = null;

						// load model
						for (int i = 0; i < MAX_TRIAL; i++) {
							try {
								if (modelIndex >= 0)
									modelPath = modelPaths[modelIndex];
								model = (g) assetManager.loadModel(modelPath);
								// Passes the current edgeSize, the same call setEdgeSize makes on
								// a model that is already loaded.
								model.a(edgeSize);
								break;
							} catch (AssetNotFoundException e) {
								loading = false;
								activity.progressDialog.dismiss();
								log.log(Level.WARNING, "asset not found. " + modelPath, e);
								activity.showError("Error", activity.getString(R.string.fileNotFound)
										+ "\n" + e.getMessage() + "\n"
										, null);
								modelPath = null;
								modelIndex = -1;
								return;
							} catch (ac e) {
								loading = false;
								activity.progressDialog.dismiss();
								activity.showError("Error",
										activity.getString(R.string.illegalFormat) + "\n"
												+ e.getMessage() + "\n"
										, null);
								modelPath = null;
								modelIndex = -1;
								return;
							} catch (projectkyoto.a.a.c_2 e) {
								loading = false;
								activity.progressDialog.dismiss();
								activity.showError("Error", activity.getString(R.string.illegalFileName),
										null);
								modelPath = null;
								modelIndex = -1;
								return;
							} catch (OutOfMemoryError e) {
								loading = false;
								activity.progressDialog.dismiss();
								activity.showError("Error", activity.getString(R.string.outOfMemory),
										null);
								modelPath = null;
								modelIndex = -1;
								return;
							} catch (Throwable e) {
								exception = e;
								log.log(Level.SEVERE, "model load error", e);
								((DesktopAssetManager) assetManager).clearCache();
								Runtime.getRuntime().gc();
								Runtime.getRuntime().runFinalization();
							}
						}

						// Reached with a null model only when both attempts fell into the generic
						// catch; the last exception is shown.
						if (model == null) {
							loading = false;
							activity.progressDialog.dismiss();
							activity.showError("Error", "Model load error.", exception);
							modelPath = null;
							modelIndex = -1;
							return;
						}

						// Runs once: it breaks on success and returns on failure. A motion is
						// loaded only if none is held, so a motion that selectMotion loaded while
						// there was no model is reused here.
						for (;;) {
							try {
								if (motionIndex >= 0)
									motionPath = motionPaths[motionIndex];
								if (motion == null && motionPath != null)
									motion = (ad) assetManager.loadAsset(motionPath);
								break;
							} catch (Exception e) {
								activity.progressDialog.dismiss();
								activity.showError("Error", "Motion load error.", e);
								motionIndex = 0;
								motionPath = null;
								return;
							}
						}

						// enqueue
						enqueue(new Callable() {
							@Override
							public Object call() {
								physicsControl = new h(executor, model, motion, mmdEngine);
								model.i().updateWorldVectors();
								model.d();

								simulation = physicsControl.b().b();
								simulation.a(autoPlay);
								simulation.b(accuracy);
								// Vertical gravity is twice 9.8, so -19.6 on Y.
								simulation.i().a().d().setGravity(new Vector3f(0, -9.8f * 2, 0));

								model.addControl(physicsControl);

								// Milliseconds are turned into a count at 30 per second, so 1500
								// ms gives 45; a negative position gives 0.
								int ms = activity.getMusicPosition();
								if (ms >= 0)
									simulation.a(ms * 30 / 1000);// ms → frame #
								else
									simulation.a(0);

								headingNode.attachChild(model);

								centerModel();

								// restore orientation
								initialRotation = null;

								loading = false;

								if (!autoPlay && !activity.isMusicPlaying())
									activity.restartMusic();

								// Resetting the timer keeps the loading time out of the next tpf.
								timer.reset();

								return null;
							}
						});

						// Dismissed right after enqueue, which may be before the Callable has run.
						activity.progressDialog.dismiss();
					}
				};

				Thread t = new Thread(run);
				t.start();
			}
		});
	}

	/**
	 * Acts only while physicsControl exists. true lets the simulation run on its own and pauses
	 * the music. false restarts the music and re-syncs when off by more than one frame; for
	 * example, 2000 ms gives 60, and with simulation.f() at 58 the difference of 2 causes a set to
	 * 60.
	 */
	public void setPlaying(boolean value) {
		MainActivity activity = (MainActivity) JmeAndroidSystem.getActivity();

		if (physicsControl != null) {
			physicsControl.a();
			autoPlay = value;
			if (simulation != null)
				simulation.a(value);
			if (value)
				activity.pauseMusic();
			else {
				if (simulation != null) {
					activity.restartMusic();

					// ズレ補正
					int position = activity.getMusicPosition();
					if (position >= 0 && activity.isMusicPlaying()) {
						int frame = position * 30 / 1000;// ms → frame #
						final int MARGIN = 1;
						int diff = Math.abs(frame - simulation.f());
						if (diff > MARGIN) {
							simulation.a(frame);
							timer.reset();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns identity while there is no model. Otherwise it builds a turn of -angle about gravity
	 * × up, where angle is the angle between them, and multiplies it by a fixed -90 degree X turn
	 * (quat2 = quat1 * quat2). For example, gravity (0,0,1) gives axis (-1,0,0) and angle π/2.
	 */
	Quaternion computeGravityRotation(Quaternion gravityRotation) {
		// rotate for direction of the camera and device

		if (model == null) {
			gravityRotation.loadIdentity();
		} else {
			MainActivity activity = (MainActivity) JmeAndroidSystem.getActivity();

			TempVars vars = TempVars.get();
			try {
				// ベクトルを取得し正規化する
				vars.vect1.set(activity.gravity[0], activity.gravity[1], activity.gravity[2]);
				vars.vect1.normalizeLocal();

				// 回転角を求める
				vars.vect2.set(0, 1, 0); // up vector
				vars.vect1.cross(vars.vect2, vars.vect3);

				float angle = vars.vect1.angleBetween(vars.vect2);

				vars.quat1.fromAngleAxis(-angle, vars.vect3); // rotation around L-axis

				vars.vect3.set(1, 0, 0); // X-axis
				vars.quat2.fromAngleAxis(-FastMath.HALF_PI, vars.vect3); // initial rotation

				vars.quat1.mult(vars.quat2, vars.quat2);

				gravityRotation.set(vars.quat2);

			} finally {
				vars.release();
			}
		}
		return gravityRotation;
	}

	public void initStatusText() {
		statusText = new BitmapText(guiFont, false);
		statusText.setSize(guiFont.getCharSet().getRenderedSize());
		// Placed three fpsText line heights above the bottom of the GUI.
		statusText.setLocalTranslation(0, fpsText.getLineHeight() * 3, 0);
		statusText.setText(" ");
		guiNode.attachChild(statusText);
	}

	public void setEdgeSize(float size) {
		log.info("setEdgeSized:" + size);

		this.edgeSize = size;
		// The filter is removed first so that a non-zero size adds it back exactly once; a size of
		// 0 leaves it out.
		if (edgeFilter != null)
			viewPort.removeProcessor(edgeFilter);
		if (size != 0)
			viewPort.addProcessor(edgeFilter);
		if (model != null)
			model.a(size);
	}

	/**
	 * Same threading as selectModel. The old control is removed, but the model stays in
	 * headingNode.
	 */
	public synchronized void selectMotion(final int index) {
		loading = true;
		this.motionIndex = index;
		if (motionIndex >= motionPaths.length)
			motionIndex = 0;

		if (model != null && physicsControl != null) {
			physicsControl.a();
			model.removeControl(h.class);
			mmdEngine.a().b(model);
			physicsControl = null;
			simulation = null;
			motion = null;
		}

		final MainActivity activity = ((MainActivity) JmeAndroidSystem.getActivity());

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.show();

				Runnable run = new Runnable() {
					@Override
					public void run() {
						// load motion
						for (;;) {
							try {
								if (motionIndex >= 0)
									motionPath = motionPaths[motionIndex];
								// Unlike selectModel, this always loads, replacing any held
								// motion.
								motion = (ad) assetManager.loadAsset(motionPath);
								break;
							} catch (OutOfMemoryError e) {
								loading = false;
								activity.progressDialog.dismiss();
								activity.showError("Error", activity.getString(R.string.outOfMemory),
										null);
								motionPath = null;
								motionIndex = -1;
								return;
							} catch (projectkyoto.a.a.d_2 e) {
								loading = false;
								activity.progressDialog.dismiss();
								activity.showError("Error", activity.getString(R.string.illegalMotionFile),
										null);
								motionPath = null;
								motionIndex = -1;
								return;
							} catch (Exception e) {
								activity.progressDialog.dismiss();
								activity.showError("Error", "Motion load error.", e);
								motionIndex = -1;
								motionPath = null;
								return;
							}
						}

						// Without a model the motion is kept for the next one.
						if (model == null) {
							loading = false;
							activity.progressDialog.dismiss();
							return;
						}

						// h is built on the background thread; the rest of the setup waits for the
						// render thread.
						physicsControl = new h(executor, model, motion, mmdEngine);

						// enqueue
						enqueue(new Callable() {
							@Override
							public Object call() {
								simulation = physicsControl.b().b();

								int ms = activity.getMusicPosition();
								if (ms >= 0)
									simulation.a(ms * 30 / 1000);// ms → frame #
								else
									simulation.a(0);

								simulation.a(autoPlay);
								simulation.b(accuracy);
								simulation.i().a().d().setGravity(new Vector3f(0, -9.8f * 2, 0));

								model.addControl(physicsControl);

								activity.seekMusic(0);

								headingNode.attachChild(model);

								// restore orientation
								initialRotation = null;

								loading = false;

								timer.reset();

								return null;
							}
						});

						activity.progressDialog.dismiss();
					}
				};

				Thread t = new Thread(run);
				t.start();
			}
		});
	}

	/**
	 * Bones leave user control so resetAndUpdate can reset the pose, and then take it back. The
	 * model is shifted down by the Y of the named bone's model-space position so that the bone
	 * sits at the origin's height. The camera looks at the origin from z = 30, and uprightNode is
	 * turned +90 degrees about X.
	 */
	void centerModel() {
		// adjust model
		model.getLocalTranslation().set(0, 0, 0);

		for (int i = 0; i < model.i().getBoneCount(); i++)
			model.i().getBone(i).setUserControl(false);

		model.i().resetAndUpdate();

		for (int i = 0; i < model.i().getBoneCount(); i++)
			model.i().getBone(i).setUserControl(true);

		Vector3f centerPos = model.i().getBone("上半身").getModelSpacePosition();

		cam.setLocation(new Vector3f(0, 0, 30));
		cam.lookAt(Vector3f.ZERO, new Vector3f(0, 1, 0));

		model.i().getBone("頭").getModelSpacePosition();
		model.i().getBone("左足首").getModelSpacePosition();

		model.move(0, -centerPos.getY(), 0);
		Quaternion q = new Quaternion();
		q.fromAngleAxis((float) Math.PI / 2, new Vector3f(1, 0, 0));
		uprightNode.setLocalRotation(q);
	}

	Quaternion initialRotation = null;
	boolean autoPlay = true;

	/**
	 * ratio = 5 * tpf, capped at 0.8; at 60 fps, with tpf ≈ 0.0167, each frame moves about 8% of
	 * the way. Right after calibration tpf is forced to 0.2, which gives 1.0 and is capped to 0.8.
	 */
	void updateOrientation(float tpf) {
		// get new orientation

		MainActivity activity = (MainActivity) JmeAndroidSystem.getActivity();

		if (initialRotation == null && activity.sensorsEnabled && activity.touchEnabled) {
			calibrateOrientation();
			tpf = 0.2f;// スムーズに
		}

		TempVars vars = TempVars.get();
		try {
			modelRoot.setLocalScale(zoomScale);

			// Copied while holding the matrix's monitor, so a writer that locks the same array
			// cannot change it in the middle of the copy.
			synchronized (activity.rotationMatrix) {
				vars.tempMat4.set(activity.rotationMatrix);
			}

			vars.tempMat4.toRotationQuat(vars.quat1);
			vars.quat1.normalizeLocal();

			// use the inverted device rotation
			vars.quat1.inverseLocal();

			if (initialRotation != null)
				headingNode.setLocalRotation(initialRotation);
			float ratio = 5 * tpf;
			if (ratio > 0.8f)
				ratio = 0.8f;
			smoothedRotation.slerp(vars.quat1, ratio);
			modelRoot.setLocalRotation(smoothedRotation);

		} finally {
			vars.release();
		}
	}

	@Override
	public void simpleInitApp() {

		// set bone matrix size

		IntBuffer buffer = BufferUtils.createIntBuffer(1);
		GLES20.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, buffer);

		// 32 vectors are held back and each bone uses 4, because a 4x4 matrix is four vec4s; for
		// example, 256 gives (256 - 32) / 4 = 56.
		int maxNumBones = (buffer.get(0) - 32) / 4;

		if (GLES20.glGetString(GLES20.GL_RENDERER).indexOf("PowerVR") >= 0) {
		}

		//提供端末の最大ボーン数を使用
		projectkyoto.a.a.a.b_2.b = maxNumBones;

		log.info("maxNumBones = " + maxNumBones);

		flyCam.setMoveSpeed(50);
		flyCam.setEnabled(false);

		assetManager.registerLoader(AndroidTGALoader.class, "tga");
		assetManager.registerLoader(AndroidImageLoader.class, "jpg", "bmp", "gif", "png", "jpeg");
		assetManager.registerLoader(projectkyoto.jme3.mmd.d_2.class, "pmd");
		assetManager.registerLoader(o.class, "vmd");
		assetManager.registerLoader(AndroidImageLoader.class, "sph", "spa");
		// A locator at "/" lets the absolute paths in modelPaths and motionPaths resolve.
		assetManager.registerLocator("/", FileLocator.class);

		{
			modelRoot = new Node();
			uprightNode = new Node();
			headingNode = new Node();
			modelRoot.attachChild(uprightNode);
			rootNode.attachChild(modelRoot);
			uprightNode.attachChild(headingNode);
		}

		ColorRGBA diffuse = new ColorRGBA(0.6f, 0.6f, 0.6f, 1.0f);
		ColorRGBA ambient = new ColorRGBA(0.7f, 0.7f, 0.7f, 1.0f);

		DirectionalLight lightA = new DirectionalLight();

		lightA.setDirection(new Vector3f(1.0f, 0.0f, -5.0f).normalizeLocal());
		lightA.setColor(diffuse);
		rootNode.addLight(lightA);

		AmbientLight lightB = new AmbientLight();
		lightB.setColor(ambient);
		rootNode.addLight(lightB);

		edgeFilter = new b_2();
		if (edgeSize != 0) {
			viewPort.addProcessor(edgeFilter);

		}

		initStatusText();

		setDisplayStatView(false);

		setPauseOnLostFocus(false);

		this.settings.setVSync(true);

		this.setSettings(settings);

		mmdEngine = new c_2();

		// The background alpha is 0, so it clears to fully transparent.
		viewPort.setBackgroundColor(new ColorRGBA(0.0f, 0.0f, 0.0f, 0.0f));

		inputManager.addMapping("dialog", new MouseButtonTrigger(
				MouseInput.BUTTON_LEFT));

		inputManager.addListener(tapListener, "dialog");

		// pinch
		inputManager.addMapping("pinch", new TouchTrigger(TouchInput.ALL));
		inputManager.addListener(pinchListener, "pinch");

		smoothedRotation.loadIdentity();

		setDisplayFps(false);
	}

	@Override
	public void destroy() {
		log.info("destroy");

		// The control and the model are released before super.destroy; the executor is shut down
		// only after it.
		if (model != null && physicsControl != null) {
			physicsControl.a();
			physicsControl.a();
			model.removeControl(h.class);
			mmdEngine.a().b(model);

			System.gc();
			Runtime.getRuntime().runFinalization();

			physicsControl = null;
			simulation = null;
			motion = null;
		}
		super.destroy();

		executor.shutdown();
	}

	float elapsedTime = 0;
	/**
	 * Default is 1/60 ≈ 0.0167, passed to simulation.b on every load and by setAccuracy.
	 */
	float accuracy = 1f / 60f;

	TouchListener pinchListener = new TouchListener() {
		public void onTouch(String name, TouchEvent event, float tpf) {
			if ((event != null && event.getType() == TouchEvent.Type.SCALE_MOVE)
					|| event.getType() == TouchEvent.Type.SCALE_END) {
				// The pinch is damped to a tenth of its change: a factor f is applied as (f + 9) /
				// 10, so 2 gives 1.1 and 0.5 gives 0.95.
				zoomScale *= ((event.getScaleFactor() + 9f) / 10f);

				if (zoomScale >= 3f)
					zoomScale = 3f;
				else if (zoomScale < 0.3f)
					zoomScale = 0.3f;

				tapping = false;
			}
		}
	};

	ActionListener tapListener = new ActionListener() {
		public void onAction(String name, boolean isPressed, float tpf) {

			MainActivity activity = ((MainActivity) JmeAndroidSystem.getActivity());

			// Playback toggles on release, and only if the press was not turned into a pinch.
			if (isPressed)
				tapping = true;
			else if (tapping) {
				if (autoPlay)
					autoPlay = false;
				else
					autoPlay = true;

				if (simulation != null)
					simulation.a(autoPlay);
				if (autoPlay)
					activity.pauseMusic();
				else
					activity.restartMusic();
			}
		}
	};

	@Override
	public void simpleUpdate(float tpf) {
		if (simulation == null)
			return;

		if (model != null)
			updateOrientation(tpf);

		elapsedTime += tpf;

		// With autoPlay false and the music playing, it jumps only when more than 10 frames apart
		// (about 333 ms); music at 5000 ms gives 150, and a simulation at 138 is 12 off, so it
		// jumps. Without playing music, once f() reaches h() - 1 it restarts from 0 along with the
		// music.
		if (!autoPlay) {
			MainActivity activity = ((MainActivity) JmeAndroidSystem.getActivity());

			int pos = activity.getMusicPosition();
			if (pos >= 0 && activity.isMusicPlaying()) {
				int targetFrame = pos * 30 / 1000;// frame #
				int diff = Math.abs(targetFrame - simulation.f());
				final int SKIP_THRESHHOLD = 10;

				if (diff > SKIP_THRESHHOLD) {
					simulation.a(targetFrame);
				}
			} else if (simulation.h() - 1 <= simulation.f()) {
				physicsControl.a();
				simulation.a(0);
				activity.restartMusic();
			}
		}
	}
}
