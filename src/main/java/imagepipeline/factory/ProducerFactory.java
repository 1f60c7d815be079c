/*
 * Holds the caches, buffer pools, executors and limits shared by the producers it builds, and
 * gives each new producer only the subset its constructor takes. All configuration is fixed in the
 * constructor. Each factory method allocates a fresh object, so two calls with the same input give
 * two independent instances. Two static methods use no factory state at all.
 */
package imagepipeline.factory;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import app.bitmap.BitmapFactory;

import cache.DiskCache;
import cache.FileCache;
import cache.PooledByteBufferFactory;
import cache.PooledByteBufferPool;

import com.facebook.imagepipeline.producers.LocalExifThumbnailProducer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.a_2;
import com.facebook.imagepipeline.producers.c1_2;
import com.facebook.imagepipeline.producers.d0_2;
import com.facebook.imagepipeline.producers.d1_2;
import com.facebook.imagepipeline.producers.e0_2;
import com.facebook.imagepipeline.producers.e1_2;
import com.facebook.imagepipeline.producers.f0_2;
import com.facebook.imagepipeline.producers.f_2;
import com.facebook.imagepipeline.producers.g1_2;
import com.facebook.imagepipeline.producers.g_2;
import com.facebook.imagepipeline.producers.h0_2;
import com.facebook.imagepipeline.producers.h1_2;
import com.facebook.imagepipeline.producers.h_2;
import com.facebook.imagepipeline.producers.i0_2;
import com.facebook.imagepipeline.producers.i1_2;
import com.facebook.imagepipeline.producers.i_2;
import com.facebook.imagepipeline.producers.j_2;
import com.facebook.imagepipeline.producers.k0_2;
import com.facebook.imagepipeline.producers.k1_2;
import com.facebook.imagepipeline.producers.k_2;
import com.facebook.imagepipeline.producers.l0_2;
import com.facebook.imagepipeline.producers.m_2;
import com.facebook.imagepipeline.producers.n0_2;
import com.facebook.imagepipeline.producers.n_2;
import com.facebook.imagepipeline.producers.o0_2;
import com.facebook.imagepipeline.producers.p0_2;
import com.facebook.imagepipeline.producers.q0_2;
import com.facebook.imagepipeline.producers.q_2;
import com.facebook.imagepipeline.producers.r0_2;
import com.facebook.imagepipeline.producers.s_2;
import com.facebook.imagepipeline.producers.t_2;
import com.facebook.imagepipeline.producers.u_2;
import com.facebook.imagepipeline.producers.v_2;
import com.facebook.imagepipeline.producers.w_2;
import com.facebook.imagepipeline.producers.x0_2;
import com.facebook.imagepipeline.producers.z0_2;

import decode.ImageDecodeOptions;

import memory.ImageCache;
import memory.MemoryCache;

import storage.BufferedDiskCache;
import storage.CacheKeyFactory;

import video.VideoFrameSource;

/**
 * Factory for creating the different types of producers used by the image
 * pipeline.
 */
public class ProducerFactory {
    /**
     * contentResolver, resources and assets are not final, so a subclass may reassign them.
     * Producers created afterwards get the new value, while earlier ones keep the reference they
     * were given.
     */
    protected ContentResolver contentResolver;
    protected Resources resources;
    protected AssetManager assets;
    /**
     * memoryCache goes to the objects built by newImageRequestProducer, newDelayedProducer and
     * newCompressedProducer.
     */
    protected final MemoryCache memoryCache;
    /**
     * A separate object from the two DiskCache fields below; only newImageRequestProducer uses it.
     */
    protected final BufferedDiskCache bufferedDiskCache;
    protected final CacheKeyFactory cacheKeyFactory;
    /**
     * These three flags, together with cacheKeyFactory, maxSize and progressiveJpegConfig, are
     * read only by newImageRequestProducer.
     */
    protected final boolean downsampleEnabled;
    protected final boolean resizeAndRotateEnabled;
    protected final boolean decodeCancellationEnabled;
    protected final ExecutorSupplier executorSupplier;
    protected final ImageCache imageCache;
    /**
     * The default disk cache feeds newPostprocessorProducer, newDiskCacheReadProducer and
     * newEncodedCacheProducer. The small-image one feeds newBitmapProbeProducer and
     * newDataPipelineProducer.
     */
    protected final DiskCache defaultBufferedDiskCache;
    protected final DiskCache smallImageBufferedDiskCache;
    /**
     * Both file caches go together to newBitmapProbeProducer, newFileCacheProducer,
     * newMediaStoreProducer and newThumbnailProducer. newCompressedProducer takes fileCache alone.
     */
    protected final FileCache fileCache;
    protected final FileCache smallImageFileCache;
    protected final PooledByteBufferFactory pooledByteBufferFactory;
    protected final BitmapFactory bitmapFactory;
    /**
     * Both pools are created by this factory, never supplied by the caller, and are handed only to
     * newBitmapProbeProducer and newThumbnailProducer.
     */
    protected final PooledByteBufferPool pooledByteBufferPool;
    protected final PooledByteBufferPool smallPooledByteBufferPool;
    /**
     * The width and height limits and resizeEnabled are read only by newResizeProducer, at call
     * time.
     */
    protected final int maxBitmapWidth;
    protected final int maxBitmapHeight;
    protected boolean resizeEnabled;
    protected final int maxSize;
    protected final ProgressiveJpegConfig progressiveJpegConfig;
    protected final boolean useMemoryBackedCache;

    /**
     * context must be non-null because it is dereferenced at once. The other arguments are stored
     * without checks, and pooledByteBufferPoolSize is consumed here instead of being kept.
     */
    public ProducerFactory(
            final Context context,
            final MemoryCache memoryCache,
            final BufferedDiskCache bufferedDiskCache,
            final CacheKeyFactory cacheKeyFactory,
            final boolean downsampleEnabled,
            final boolean resizeAndRotateEnabledForNetwork,
            final boolean decodeCancellationEnabled,
            final ExecutorSupplier executorSupplier,
            final ImageCache imageCache,
            final DiskCache defaultBufferedDiskCache,
            final DiskCache smallImageBufferedDiskCache,
            final FileCache fileCache,
            final FileCache smallImageFileCache,
            final PooledByteBufferFactory pooledByteBufferFactory,
            final BitmapFactory bitmapFactory,
            final int maxBitmapWidth,
            final int maxBitmapHeight,
            final boolean resizeEnabled,
            final int maxSize,
            final ProgressiveJpegConfig progressiveJpegConfig,
            final boolean useMemoryBackedCache,
            final int pooledByteBufferPoolSize) {
        // The three handles come from the application context, so the factory never keeps the
        // passed Context, which may be a shorter-lived component.
        contentResolver = context.getApplicationContext().getContentResolver();
        resources = context.getApplicationContext().getResources();
        assets = context.getApplicationContext().getAssets();
        this.memoryCache = memoryCache;
        this.bufferedDiskCache = bufferedDiskCache;
        this.cacheKeyFactory = cacheKeyFactory;
        this.downsampleEnabled = downsampleEnabled;
        resizeAndRotateEnabled = resizeAndRotateEnabledForNetwork;
        this.decodeCancellationEnabled = decodeCancellationEnabled;
        this.executorSupplier = executorSupplier;
        this.imageCache = imageCache;
        this.defaultBufferedDiskCache = defaultBufferedDiskCache;
        this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
        this.fileCache = fileCache;
        this.smallImageFileCache = smallImageFileCache;
        this.pooledByteBufferFactory = pooledByteBufferFactory;
        this.bitmapFactory = bitmapFactory;
        // Two distinct pools built with the same size argument, e.g. a pooledByteBufferPoolSize of
        // 8 creates two pools, each constructed with 8.
        pooledByteBufferPool = new PooledByteBufferPool(pooledByteBufferPoolSize);
        smallPooledByteBufferPool = new PooledByteBufferPool(pooledByteBufferPoolSize);
        this.maxBitmapWidth = maxBitmapWidth;
        this.maxBitmapHeight = maxBitmapHeight;
        this.resizeEnabled = resizeEnabled;
        this.maxSize = maxSize;
        this.progressiveJpegConfig = progressiveJpegConfig;
        this.useMemoryBackedCache = useMemoryBackedCache;
    }

    public static a_2 newAdapterProducer(Producer inputProducer) {
        return new a_2(inputProducer);
    }

    /**
     * The first argument becomes multiplexInputProducer and the second becomes
     * secondInputProducer, in that constructor order.
     */
    public static k_2 newPairProducer(
            final Producer multiplexInputProducer,
            final Producer secondInputProducer) {
        return new k_2(multiplexInputProducer, secondInputProducer);
    }

    public q0_2 newPostprocessorProducer(Producer inputProducer) {
        return new q0_2(defaultBufferedDiskCache, pooledByteBufferFactory, inputProducer);
    }

    /**
     * Uses the background-task executor, and is the only producer given bitmapFactory.
     */
    public r0_2 newDecodeProducer(Producer inputProducer) {
        return new r0_2(inputProducer, bitmapFactory, executorSupplier.forBackgroundTasks());
    }

    /**
     * newLocalContentProducer, newLocalContentResolverProducer and newLocalVideoFetchProducer take
     * identical arguments: the local-storage-read executor, imageCache and contentResolver.
     */
    public x0_2 newLocalContentProducer() {
        return new x0_2(executorSupplier.forLocalStorageRead(), imageCache, contentResolver);
    }

    /**
     * extractMetadata and source are passed straight through; the factory holds no
     * VideoFrameSource of its own.
     */
    public z0_2 newLocalVideoProducer(final Producer inputProducer,
                                      final boolean extractMetadata,
                                      final VideoFrameSource source) {
        return new z0_2(
                executorSupplier.forBackgroundTasks(),
                imageCache,
                inputProducer,
                extractMetadata,
                source);
    }

    public c1_2 newPassthroughProducer(final Producer inputProducer) {
        return new c1_2(inputProducer);
    }

    /**
     * Uses the lightweight background executor. The leading 5 is fixed here and cannot be set
     * through the constructor.
     */
    public g1_2 newMultiplexProducer(final Producer inputProducer) {
        return new g1_2(5, executorSupplier.forLightweightBackgroundTasks(), inputProducer);
    }

    /**
     * The array is passed as given, so the caller chooses which entries are included and in what
     * order.
     */
    public h1_2 newArrayProducer(i1_2[] producers) {
        return new h1_2(producers);
    }

    public k1_2 newLocalAssetProducer(Producer inputProducer) {
        return new k1_2(executorSupplier.forBackgroundTasks(), imageCache, inputProducer);
    }

    /**
     * Declared to return Producer rather than d1_2. The decorator is supplied per call and is not
     * stored by the factory.
     */
    public Producer newDecorateProducer(
            Producer inputProducer,
            e1_2 decorator) {
        return new d1_2(inputProducer, decorator);
    }

    public f_2 newDiskCacheReadProducer(Producer inputProducer) {
        return new f_2(defaultBufferedDiskCache, pooledByteBufferFactory, inputProducer);
    }

    /**
     * Unlike the read and encoded-cache producers, this one gets no disk cache, only the
     * byte-buffer factory and its input.
     */
    public g_2 newDiskCacheWriteProducer(Producer inputProducer) {
        return new g_2(pooledByteBufferFactory, inputProducer);
    }

    public h_2 newEncodedCacheProducer(Producer inputProducer) {
        return new h_2(defaultBufferedDiskCache, pooledByteBufferFactory, inputProducer);
    }

    public i_2 newResizeProducer(Producer inputProducer) {
        return new i_2(
                inputProducer,
                maxBitmapWidth,
                maxBitmapHeight,
                resizeEnabled);
    }

    /**
     * Gets the widest set of storage dependencies: the small-image disk cache, both file caches,
     * the byte-buffer factory and both factory-owned pools.
     */
    public j_2 newBitmapProbeProducer(Producer inputProducer) {
        return new j_2(
                smallImageBufferedDiskCache,
                fileCache,
                smallImageFileCache,
                pooledByteBufferFactory,
                pooledByteBufferPool,
                smallPooledByteBufferPool,
                inputProducer);
    }

    public m_2 newImageCacheProducer() {
        return new m_2(imageCache);
    }

    /**
     * Uses the decode executor and passes a fixed null and ImageDecodeOptions.DEFAULT as its last
     * two arguments, so decode options cannot be chosen through this method.
     */
    public n_2 newImageRequestProducer(Producer inputProducer) {
        return new n_2(
                memoryCache,
                executorSupplier.forDecode(),
                bufferedDiskCache,
                cacheKeyFactory,
                downsampleEnabled,
                resizeAndRotateEnabled,
                decodeCancellationEnabled,
                inputProducer,
                maxSize,
                progressiveJpegConfig,
                null,
                ImageDecodeOptions.DEFAULT);
    }

    /**
     * The only method that asks for the scheduled background executor.
     */
    public q_2 newBackgroundThreadProducer(Producer inputProducer) {
        return new q_2(inputProducer, executorSupplier.forScheduledBackgroundTasks());
    }

    /**
     * newFileCacheProducer and newMediaStoreProducer take the same four arguments in the same
     * order.
     */
    public s_2 newFileCacheProducer(Producer inputProducer) {
        return new s_2(
                fileCache,
                smallImageFileCache,
                pooledByteBufferFactory,
                inputProducer);
    }

    public t_2 newMediaStoreProducer(final Producer inputProducer) {
        return new t_2(
                fileCache,
                smallImageFileCache,
                pooledByteBufferFactory,
                inputProducer);
    }

    public u_2 newExifFilterProducer(final Producer inputProducer) {
        return new u_2(
                pooledByteBufferFactory,
                useMemoryBackedCache,
                inputProducer);
    }

    /**
     * Declared to return Producer instead of v_2. It takes the small-image disk cache rather than
     * the default one.
     */
    public Producer newDataPipelineProducer(Producer inputProducer) {
        return new v_2(smallImageBufferedDiskCache, pooledByteBufferFactory, inputProducer);
    }

    /**
     * Gets the same file caches and pools as newBitmapProbeProducer, but without the small-image
     * disk cache.
     */
    public w_2 newThumbnailProducer(Producer inputProducer) {
        return new w_2(
                fileCache,
                smallImageFileCache,
                pooledByteBufferFactory,
                pooledByteBufferPool,
                smallPooledByteBufferPool,
                inputProducer);
    }

    /**
     * The only user of the assets handle.
     */
    public d0_2 newAssetFetchProducer() {
        return new d0_2(executorSupplier.forLocalStorageRead(), imageCache, assets);
    }

    public e0_2 newLocalContentResolverProducer() {
        return new e0_2(executorSupplier.forLocalStorageRead(), imageCache, contentResolver);
    }

    public f0_2 newLocalVideoFetchProducer() {
        return new f0_2(executorSupplier.forLocalStorageRead(), imageCache, contentResolver);
    }

    /**
     * Uses forThumbnailProducer, an executor that no other method requests.
     */
    public LocalExifThumbnailProducer newLocalExifThumbnailProducer() {
        return new LocalExifThumbnailProducer(
                executorSupplier.forThumbnailProducer(),
                imageCache,
                contentResolver);
    }

    public h0_2 newImageDecodeProducer() {
        return new h0_2(executorSupplier.forLocalStorageRead(), imageCache);
    }

    /**
     * The only user of the resources handle.
     */
    public i0_2 newLocalResourceFetchProducer() {
        return new i0_2(executorSupplier.forLocalStorageRead(), imageCache, resources);
    }

    /**
     * newDiskReadProducer and newMemoryCacheProducer both get only an executor and
     * contentResolver. They differ in executor: background tasks here, local-storage reads below.
     */
    public k0_2 newDiskReadProducer() {
        return new k0_2(executorSupplier.forBackgroundTasks(), contentResolver);
    }

    public l0_2 newMemoryCacheProducer() {
        return new l0_2(executorSupplier.forLocalStorageRead(), contentResolver);
    }

    /**
     * Takes an o0_2 as its downstream instead of a Producer, and returns the n0_2 typed as
     * Producer.
     */
    public Producer newDelayedProducer(final o0_2 downstream) {
        return new n0_2(
                imageCache, memoryCache, downstream);
    }

    /**
     * Combines fileCache, imageCache and memoryCache with the byte-buffer factory, and passes the
     * next producer last.
     */
    public p0_2 newCompressedProducer(Producer nextProducerInSequence) {
        return new p0_2(fileCache, pooledByteBufferFactory, imageCache, memoryCache, nextProducerInSequence);
    }
}
