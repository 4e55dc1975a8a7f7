package com.brirador.neuron.gui;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * A printer for tests on a machine with none (CI has no CUPS), found by the JDK's own print service
 * lookup (registered in META-INF/services/javax.print.PrintServiceLookup): while the system property
 * {@link #FILE} names a file, the default print service is the JDK's PostScript stream service writing
 * into that file. Without the property it offers no service, so other tests see the machine's printers.
 */
public class PostScriptFileLookup extends PrintServiceLookup {

	public static final String FILE = "test.print.file";

	private static String file;
	private static OutputStream out;
	private static StreamPrintService service;

	private static synchronized PrintService service() {
		String name = System.getProperty(FILE);
		if (name == null)
			return null;
		if (!name.equals(file)) {
			try {
				if (out != null)
					out.close();
				out = new FileOutputStream(name);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			file = name;
			service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
					DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType())[0].getPrintService(out);
		}
		return service;
	}

	public PrintService getDefaultPrintService() {
		return service();
	}

	public PrintService[] getPrintServices() {
		PrintService s = service();
		return s == null ? new PrintService[0] : new PrintService[] { s };
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService s = service();
		return s == null || (flavor != null && !s.isDocFlavorSupported(flavor)) ? new PrintService[0]
				: new PrintService[] { s };
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}
