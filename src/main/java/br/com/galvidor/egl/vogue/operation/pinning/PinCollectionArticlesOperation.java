/*
 * Collects the article elements from every chunk the collection currently holds, then runs a deep
 * download-and-parse list for each one in turn. Progress starts at 0 out of the article count and
 * rises by one after each article succeeds. The first failing article ends the loop and its error
 * is rethrown, so later articles are not attempted while earlier ones stay downloaded.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Downloads and parses every loaded article of the collection, one after another; progress counts
 * the articles done.
 */
public class PinCollectionArticlesOperation extends Operation<OperationProgress> {
    @Inject OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    public PinCollectionArticlesOperation(CollectionElement collectionElement, FilteredCollection collection,
            SignalFactory signalFactory) {
        // The articles come with their own elements, and progress goes through this operation's
        // own progress signal, so neither the collection's element nor the factory is kept.
        super(true);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        List<CollectionElement> articles = new ArrayList<>();
        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (CollectionElement element : chunk.getElementsClone()) {
                // Elements whose content is not an Article are left out of both the downloads and
                // the count.
                if (element.getContentElement() instanceof Article) {
                    articles.add(element);
                }
            }
        }
        // Example: 3 articles set 0/3 here, then 1/3, 2/3 and 3/3 after each success. No articles
        // gives 0/0, and the loop does nothing.
        setProgress(new OperationProgress(0, articles.size()));
        for (int i = 0; i < articles.size(); i++) {
            CollectionElement element = articles.get(i);
            Operation<?> download = _operationFactory.createDynamicContentDownloadAndParseOperationList(
                    (Article) element.getContentElement(), element, null, true);
            download.run();
            // On failure the progress stays at the number of articles already done.
            if (!download.isSuccessful()) {
                throw download.getError();
            }
            setProgress(new OperationProgress(i + 1, articles.size()));
        }
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
