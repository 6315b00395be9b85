package br.com.galvidor.egl.vogue;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationGraphTest {

    @Test
    public void everyInjectedClassIsBoundInTheApplicationGraph() {
        ObjectGraph graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
        // Links the binding of every class in the module's injects, with all it depends on.
        graph.validate();
    }
}
