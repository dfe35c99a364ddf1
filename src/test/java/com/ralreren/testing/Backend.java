package com.ralreren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreren.backend.BackendStub;
import com.ralreren.hunter.utils.FileUtils;
import com.ralreren.hunter.utils.mConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on a free loopback port with a data folder of the test's own. */
public class Backend {
	public final File dir;
	public final BackendStub stub;

	public Backend() throws Exception {
		dir = Files.createTempDirectory("backend").toFile();
		put("app.json", "{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"http://localhost/app.apk\", \"notes\": \"新增卡通主题\"}");
		put("vmc.json", "{\"version\": \"20261201\", \"url\": \"http://localhost/addr.vmc\", \"msg\": \"新的归属地\"}");
		put("noanswer.txt", "GT-I9000\n");
		stub = new BackendStub(0, dir);
		mConfig.SERVER_URL = "http://127.0.0.1:" + stub.getPort() + "/";
	}

	public void put(String name, String text) {
		FileUtils.writeFile(new File(dir, name).getPath(), text);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
