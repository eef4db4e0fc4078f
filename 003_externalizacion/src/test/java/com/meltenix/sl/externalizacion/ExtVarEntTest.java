/*
 * Checks ExtVarEnt.sustVarExt, which replaces &%NAME&% markers in property values, for every
 * pairing of application input (file path or Properties) with variable sources (file paths or
 * Properties). Later sources override earlier ones, and values are trimmed. A blank value
 * overrides nothing, the system property ENTORNO applies when no source sets it, and unknown names
 * become empty. Missing files raise UncheckedIOException, and separate instances on different
 * threads must not mix their results.
 */
package com.meltenix.sl.externalizacion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtVarEntTest {

	/**
	 * A fresh temporary directory per test.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void entorno() {
		// Set for each test; ENTORNO comes out as "pruebas" wherever no variable source gives it a
		// non-blank value.
		System.setProperty("ENTORNO", "pruebas");
	}

	@AfterEach
	void limpiar() {
		System.clearProperty("ENTORNO");
	}

	private String fichero(String nombre, String contenido) throws IOException {
		return Files.writeString(dir.resolve(nombre), contenido).toString();
	}

	/**
	 * Builds a Properties from name and value arguments read two at a time.
	 */
	private static Properties props(String... pares) {
		Properties p = new Properties();
		for (int i = 0; i < pares.length; i += 2) {
			p.setProperty(pares[i], pares[i + 1]);
		}
		return p;
	}

	@Test
	void ficheroConFicherosDeVariables() throws IOException {
		String app = fichero("app.cfg", "url=http://&%HOST&%/&%ENTORNO&%/x\notra=a&%NADA&%b\n");
		String vars0 = fichero("v0.cfg", "HOST=primero\n");
		String vars1 = fichero("v1.cfg", "HOST=  segundo  \nENTORNO=   \n");

		Properties res = new ExtVarEnt().sustVarExt(app, new String[] {vars0, vars1});

		// el ultimo fichero gana, recortado; el valor vacio no pisa la propiedad del sistema
		assertEquals("http://segundo/pruebas/x", res.getProperty("url"));
		// un nombre desconocido se sustituye por vacio
		assertEquals("ab", res.getProperty("otra"));
	}

	@Test
	void propertiesConFicherosDeVariables() throws IOException {
		Properties app = props("ruta", "/&%ENTORNO&%/&%DIR&%");
		String vars = fichero("v.cfg", "DIR= datos \n");

		Properties res = new ExtVarEnt().sustVarExt(app, new String[] {vars});

		// The Properties passed in is changed in place and returned.
		assertSame(app, res);
		assertEquals("/pruebas/datos", res.getProperty("ruta"));
	}

	@Test
	void propertiesConPropertiesDeVariables() {
		Properties app = props("url", "&%HOST&%:&%PUERTO&%");

		// HOST is "uno" then " dos ", giving "dos"; PUERTO is "80" then blank, which keeps "80";
		// so url becomes "dos:80".
		Properties res = new ExtVarEnt().sustVarExt(app, new Properties[] {
				props("HOST", "uno", "PUERTO", "80"), props("HOST", " dos ", "PUERTO", " ")});

		assertEquals("dos:80", res.getProperty("url"));
	}

	@Test
	void ficheroConPropertiesDeVariables() throws IOException {
		String app = fichero("app.cfg", "dir=&%ENTORNO&%-&%DIR&%\n");

		Properties res = new ExtVarEnt().sustVarExt(app, new Properties[] {props("DIR", "datos")});

		assertEquals("pruebas-datos", res.getProperty("dir"));
	}

	@Test
	void ficheroInexistenteEsUnError() throws IOException {
		String no = dir.resolve("no.cfg").toString();
		String app = fichero("app.cfg", "dir=&%DIR&%\n");

		// Covers a missing application file, then a missing variable file with a file application
		// and with a Properties application.
		assertThrows(UncheckedIOException.class, () -> new ExtVarEnt().sustVarExt(no, new Properties[0]));
		assertThrows(UncheckedIOException.class, () -> new ExtVarEnt().sustVarExt(app, new String[] {no}));
		assertThrows(UncheckedIOException.class, () -> new ExtVarEnt().sustVarExt(props("dir", "&%DIR&%"), new String[] {no}));
	}

	@Test
	void instanciasEnHilosDistintosNoSeMezclan() throws Exception {
		// Two threads each run 2000 substitutions with their own value and count mismatches; each
		// count must be 0.
		ExecutorService hilos = Executors.newFixedThreadPool(2);
		try {
			List<Future<Integer>> errores = new ArrayList<Future<Integer>>();
			for (String valor : new String[] {"uno", "dos"}) {
				errores.add(hilos.submit(() -> {
					int mal = 0;
					for (int i = 0; i < 2000; i++) {
						Properties res = new ExtVarEnt().sustVarExt(props("v", "&%X&%"), new Properties[] {props("X", valor)});
						mal += valor.equals(res.getProperty("v")) ? 0 : 1;
					}
					return mal;
				}));
			}
			for (Future<Integer> mal : errores) {
				assertEquals(0, mal.get());
			}
		} finally {
			hilos.shutdown();
		}
	}
}
