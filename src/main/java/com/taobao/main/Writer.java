/*
 * Writes one fixed line of records to a piped stream, over and over, from its own thread. Each
 * record is two names and a number separated by commas, with records joined by ';', which is the
 * same shape readData returns. The stream is passed in ready-made, and this class never connects
 * it. The loop runs until an exception ends it.
 */
package com.taobao.main;

import java.io.PipedOutputStream;

class Writer implements Runnable{
	private PipedOutputStream out;
	public Writer(PipedOutputStream out){
		this.out=out;
	}
	public void run(){
		try{
			// Loops forever. The only exit is an exception, such as an IOException once the pipe
			// is broken or closed, or an InterruptedException thrown during the sleep.
			while(true){
				out.write("tl10,tl36,0;tl14,tl22,0;tl1,tl2,0;tl43,tl18,1;tl22,tl23,1;tl43,tl44,0;tl25,tl32,0;tl16,tl9,0;tl11,tl37,0;tl28,tl27,2;tl40,tl17,1;tl2,tl9,1;tl28,tl35,0;tl30,tl31,0;tl31,tl24,0;tl27,tl26,0;tl24,tl25,0;tl14,tl15,0;tl15,tl16,0;tl34,tl27,0;tl17,tl18,0;tl23,tl30,0;tl30,tl23,0;tl16,tl39,0;tl19,tl18,0;tl41,tl25,1;tl7,tl1,0;tl12,tl38,1;tl7,tl8,0;tl44,tl42,1;tl33,tl34,0;tl38,tl5,0;tl21,tl28,0;tl22,tl29,0;tl21,tl20,0;tl32,tl33,0;tl11,tl18,0;tl9,tl10,0;tl9,tl16,1;tl36,tl37,1;tl32,tl31,0;tl3,tl36,0;tl35,tl52,0;tl17,tl10,0;tl31,tl30,0;tl36,tl3,0;tl39,tl16,0;tl12,tl11,0;tl8,tl15,3;tl44,tl43,1;tl42,tl41,0;tl7,tl13,2;tl5,tl4,0;tl27,tl28,0;tl24,tl31,3;tl41,tl40,1;tl24,tl23,0;tl29,tl51,2;tl19,tl20,0;tl35,tl34,0;tl2,tl47,0;tl10,tl11,0;tl11,tl10,0;tl7,tl14,3;tl38,tl37,0;tl33,tl32,1;tl14,tl7,3;tl39,tl23,1;tl6,tl21,0;tl23,tl39,0;tl29,tl53,6;tl30,tl54,1;tl10,tl17,0;tl18,tl43,1;tl25,tl41,0;tl27,tl34,0;tl34,tl35,0;tl6,tl50,0;tl25,tl26,0;tl22,tl14,1;tl5,tl6,0;tl29,tl30,1;tl2,tl1,1;tl29,tl22,0;tl4,tl37,0;tl10,tl9,2;tl42,tl26,0;tl42,tl44,0;tl8,tl7,1;tl40,tl41,0;tl32,tl25,0;tl4,tl3,0;tl17,tl40,1;tl23,tl22,2;tl4,tl48,0;tl36,tl10,1;tl20,tl19,1;tl43,tl41,0;tl3,tl2,1;tl25,tl24,0;tl6,tl5,0;tl17,tl16,0;tl35,tl28,1;tl23,tl24,1;tl33,tl26,0;tl19,tl44,0;tl33,tl56,1;tl1,tl7,1;tl5,tl38,0;tl40,tl24,0;tl26,tl25,1;tl24,tl40,3;tl5,tl49,0;tl26,tl33,0;tl40,tl39,3;tl31,tl32,0;tl1,tl45,0;tl6,tl46,0;tl20,tl27,0;tl8,tl9,1;tl2,tl3,0;tl18,tl19,0;tl21,tl6,1;tl34,tl57,1;tl15,tl14,0;tl12,tl19,0;tl11,tl12,0;tl44,tl19,1;tl37,tl11,3;tl18,tl17,0;tl37,tl36,1;tl32,tl55,0;tl41,tl43,1;tl39,tl40,0;tl28,tl21,2;tl34,tl33,1;tl15,tl8,2;tl19,tl12,0;tl35,tl58,0;tl16,tl15,1;tl27,tl20,1;tl16,tl17,0;tl37,tl4,0;tl26,tl27,0;tl9,tl2,2;tl30,tl29,1;tl26,tl42,0;tl4,tl5,0;tl3,tl4,1;tl20,tl21,0;tl41,tl42,0;tl18,tl11,3;tl38,tl12,1;tl37,tl38,0\n".getBytes());
				out.flush();
				// Pauses 100 ms between writes, so a reader gets a copy of the line about ten
				// times a second.
				Thread.sleep(100);
			}
		}catch(Exception e){
			// The trace is printed and the thread ends, and nothing here restarts it.
			e.printStackTrace();
			return;
		}
	}
}
