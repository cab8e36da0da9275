/*
 * Part of the controller stand-in (see ControllerStandIn): the TLS listener of the agent's SSL
 * port, with a self-signed key the JDK's keytool makes for each run.
 */
package standin.controller;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SelfSignedSSL
{
	public static ServerSocket serverSocket(int port) throws Exception
	{
		File ks = File.createTempFile("standin", ".jks");
		ks.delete();
		ks.deleteOnExit();
		String pw = "standin";
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore",
				ks.getPath(), "-storetype", "JKS", "-storepass", pw, "-keypass", pw)
				.redirectErrorStream(true).start();
		while (p.getInputStream().read() >= 0)
			;
		if (p.waitFor() != 0)
			throw new Exception("keytool failed");
		KeyStore store = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(ks);
		store.load(in, pw.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}
}
