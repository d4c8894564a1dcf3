package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the app's FTP servers: Apache FtpServer on port 21, with the users the code logs
 * in as. Each user's uploads land under stubs-dir/ftp/user/, where the folders the code changes
 * into already exist.
 */
public class Ftp {

	/** user, password, the folder the code changes into */
	static final String[][] USERS = {
		{ "FTP_USER", "FTP_PASSWORD", "sitio2/nuevositio/calidadimagenes/vines" },
		// taller: administrar_orden_de_servicio's remesa images
		{ "FTP_USER", "FTP_PASSWORD", "nuevositio/calidadimagenes/vines" },
		{ "FTP_IMAGES_USER", "FTP_IMAGES_PASSWORD", "fotos" },
		{ "FTP_USER", "FTP_PASSWORD", "httpdocs/sgw/imagenes" },
		{ "ftp.user", "FTP_PASSWORD", "/" },
		{ "ftpuser", "FTP_PASSWORD", "calidadimagenes/vines" },
		{ "ftp_user", "FTP_PASSWORD_PLACEHOLDER", "calidadimagenes/vines" },
		// the motorcycle intake's photos
		{ "FTP_USER", "FTP_PASSWORD", "calidadimagenes/vines" },
		// the motorcycle exit's photos
		{ "usuario_ftp", "FTP_PASSWORD", "calidadimagenes/vines" },
	};

	static FtpServer start(File root, int port) throws Exception {
		FtpServerFactory server = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		server.addListener("default", listener.createListener());
		List<Authority> write = new ArrayList<>();
		write.add(new WritePermission());
		for (String[] u : USERS) {
			File home = new File(root, u[0]);
			new File(home, u[2]).mkdirs();
			BaseUser user = new BaseUser();
			user.setName(u[0]);
			user.setPassword(u[1]);
			user.setHomeDirectory(home.getAbsolutePath());
			user.setAuthorities(write);
			server.getUserManager().save(user);
		}
		FtpServer ftp = server.createServer();
		ftp.start();
		return ftp;
	}
}
