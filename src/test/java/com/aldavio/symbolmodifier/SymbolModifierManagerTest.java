package com.aldavio.symbolmodifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.neuron.gui.components.smfhints.SMFSearchComponent;
import com.brirador.neuron.gui.components.smfhints.SMFSearchComponentState;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.symbolmodifier.SymbolModifierEvent.ModifierStatus;

import java.awt.EventQueue;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The symbol modifier as a symbol search field that modifies the symbol the user enters reaches it
 * (SMFSearchComponent, as SymbolComboFactory.createSymbolCombo(listener, true) makes it): the
 * manager of SymbolModifierManagerFactory loads the class named by the property SymbolModifier,
 * the field takes the symbol it answers and then fires its action; when the modifier does not
 * answer in time the manager reports FAILED and the field keeps the symbol entered.
 */
class SymbolModifierManagerTest {

	/** A modifier for the test: appends ".N" to the symbol; leaves "SLOW" unanswered, answers "LATE" after 600 ms. */
	public static class ListingModifier implements SymbolModifier {
		public SymbolModifierEvent lookup(SymbolModifierInput pInput) {
			return new SymbolModifierEventBean(pInput.getSymbol() + ".N", ModifierStatus.SUCCESS, null);
		}

		public void process(SymbolModifierInput pInput, SymbolModifierListener pListener) {
			if ("LATE".equals(pInput.getSymbol()))
				new Thread(() -> {
					try { Thread.sleep(600); } catch (InterruptedException e) {}
					pListener.onSymbolModifierEvent(lookup(pInput));
				}).start();
			else if (!"SLOW".equals(pInput.getSymbol()))
				pListener.onSymbolModifierEvent(lookup(pInput));
		}
	}

	@Test
	void theFieldTakesTheModifiersSymbolOrKeepsItsOwnWhenTheModifierIsSilent() throws Exception {
		Properties props = new Properties();
		props.put("SymbolModifier", ListingModifier.class.getName());
		props.put("SymbolModifierTimeout", "300");
		PropertyFile.getInstance().init(props);

		SMFSearchComponentState state = new SMFSearchComponentState();
		state.initializeDefaults(null, null);
		final SMFSearchComponent field = new SMFSearchComponent(null, state, true);
		final BlockingQueue<String> actions = new LinkedBlockingQueue<String>();
		field.addActionListener(e -> actions.add(field.getSymbolFieldText()));
		final List<SymbolModifierEvent> events = new CopyOnWriteArrayList<SymbolModifierEvent>();
		field.addModificationListener(e -> events.add(e.getModifierEvent()));

		EventQueue.invokeAndWait(() -> {
			field.getTextField().setText("IBM");
			field.getTextField().postActionEvent();
		});
		assertEquals("IBM.N", actions.poll(5, TimeUnit.SECONDS));
		assertEquals(ModifierStatus.STARTED, events.get(0).getStatus());
		assertEquals(ModifierStatus.SUCCESS, events.get(events.size() - 1).getStatus());

		events.clear();
		EventQueue.invokeAndWait(() -> {
			field.getTextField().setText("SLOW");
			field.getTextField().postActionEvent();
		});
		assertEquals("SLOW", actions.poll(5, TimeUnit.SECONDS));
		assertEquals(ModifierStatus.FAILED, events.get(events.size() - 1).getStatus());
		assertEquals("Retrieval timed out! SLOW", events.get(events.size() - 1).getMessage());
	}

	@Test
	void anAnswerAfterTheTimeoutDoesNotFollowTheFailure() throws Exception {
		final List<SymbolModifierEvent> events = new CopyOnWriteArrayList<SymbolModifierEvent>();
		new SymbolModifierManagerImpl(new ListingModifier(), 300).process(new SymbolModifierInputBean("LATE"),
				e -> events.add(e.getModifierEvent()));
		Thread.sleep(1500);
		assertEquals(ModifierStatus.FAILED, events.get(events.size() - 1).getStatus());
	}
}
