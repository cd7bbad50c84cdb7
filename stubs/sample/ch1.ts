stream 1
