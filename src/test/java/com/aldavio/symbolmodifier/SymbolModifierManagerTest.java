package com.aldavio.symbolmodifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirador.utils.properties.PropertyFile;
import com.aldavio.symbolmodifier.SymbolModifierEvent.ModifierStatus;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The symbol modifier: the manager of SymbolModifierManagerFactory loads the class named by the
 * property SymbolModifier and reports its answer, or FAILED when it does not answer in time.
 */
class SymbolModifierManagerTest {

	/** A modifier for the test: appends ".N" to the symbol; leaves "SLOW" unanswered. */
	public static class ListingModifier implements SymbolModifier {
		public SymbolModifierEvent lookup(SymbolModifierInput pInput) {
			return new SymbolModifierEventBean(pInput.getSymbol() + ".N", ModifierStatus.SUCCESS, null);
		}

		public void process(SymbolModifierInput pInput, SymbolModifierListener pListener) {
			if (!"SLOW".equals(pInput.getSymbol()))
				pListener.onSymbolModifierEvent(lookup(pInput));
		}
	}

	private static List<SymbolModifierEvent> process(SymbolModifierManager manager, String symbol) throws Exception {
		final List<SymbolModifierEvent> events = new CopyOnWriteArrayList<SymbolModifierEvent>();
		final CountDownLatch done = new CountDownLatch(1);
		manager.process(new SymbolModifierInputBean(symbol), new SymbolModificationListener() {
			public void onSymbolModificationEvent(SymbolModificationEvent pEvent) {
				events.add(pEvent.getModifierEvent());
				if (pEvent.getModifierEvent().getStatus().isTerminal())
					done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void theNamedModifierAnswersAndASilentOneFails() throws Exception {
		Properties props = new Properties();
		props.put("SymbolModifier", ListingModifier.class.getName());
		props.put("SymbolModifierTimeout", "300");
		PropertyFile.getInstance().init(props);

		SymbolModifierManager manager = SymbolModifierManagerFactory.getManager();
		assertTrue(manager.isEnabled());

		List<SymbolModifierEvent> events = process(manager, "IBM");
		assertEquals(ModifierStatus.STARTED, events.get(0).getStatus());
		assertEquals(ModifierStatus.SUCCESS, events.get(events.size() - 1).getStatus());
		assertEquals("IBM.N", events.get(events.size() - 1).getSymbol());

		events = process(manager, "SLOW");
		assertEquals(ModifierStatus.FAILED, events.get(events.size() - 1).getStatus());
		assertEquals("Retrieval timed out! SLOW", events.get(events.size() - 1).getMessage());
	}
}
