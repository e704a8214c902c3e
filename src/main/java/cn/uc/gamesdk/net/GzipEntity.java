package cn.uc.gamesdk.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a gzip-encoded response entity so that its content is read un-gzipped.
 */
public class GzipEntity extends HttpEntityWrapper
{
	public GzipEntity(HttpEntity entity)
	{
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException
	{
		// Each call wraps the raw stream anew. GZIPInputStream reads the gzip header here, so a
		// body that is not gzip throws an IOException.
		return new GZIPInputStream(super.getContent());
	}

	/**
	 * The un-gzipped length is not known in advance.
	 */
	@Override
	public long getContentLength()
	{
		return -1;
	}
}
